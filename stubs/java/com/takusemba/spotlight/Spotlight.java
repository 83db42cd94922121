// Stand-in for the Spotlight library (com.takusemba:spotlight 1.x), not served here. It darkens the
// activity, rings each target in turn with its title and description beside it, and moves on at
// each tap; the listeners fire as the tour and each target start and end.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Spotlight {
    private final Activity activity;
    private SimpleTarget[] targets = new SimpleTarget[0];
    private OnSpotlightStartedListener startedListener;
    private OnSpotlightEndedListener endedListener;
    private int current = -1;
    private Overlay overlay;

    private Spotlight(Activity activity) { this.activity = activity; }

    public static Spotlight with(Activity activity) { return new Spotlight(activity); }

    /**
     * Duration and interpolator are ignored, so the overlay appears and moves between targets at
     * once, where the library animates it with them.
     */
    public Spotlight setDuration(long duration) { return this; }
    public Spotlight setAnimation(TimeInterpolator interpolator) { return this; }
    public Spotlight setTargets(SimpleTarget... targets) { this.targets = targets; return this; }
    public Spotlight setOnSpotlightStartedListener(OnSpotlightStartedListener l) { startedListener = l; return this; }
    public Spotlight setOnSpotlightEndedListener(OnSpotlightEndedListener l) { endedListener = l; return this; }

    public void start() {
        overlay = new Overlay(activity);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { next(); }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (startedListener != null) startedListener.onStarted();
        next();
    }

    /** Ends the current target and shows the next one, or closes the tour after the last. */
    public void next() {
        if (current >= 0 && targets[current].listener != null) targets[current].listener.onEnded(targets[current]);
        current++;
        if (current >= targets.length) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            if (endedListener != null) endedListener.onEnded();
            return;
        }
        SimpleTarget target = targets[current];
        if (target.listener != null) target.listener.onStarted(target);
        overlay.show(target);
    }

    private static class Overlay extends FrameLayout {
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextView text;
        private SimpleTarget target;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.argb(200, 0, 0, 0));
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(6);
            ring.setColor(Color.WHITE);
            text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setPadding(60, 0, 60, 0);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void show(SimpleTarget target) {
            this.target = target;
            text.setText(target.title + "\n" + target.description);
            text.setY(target.y + target.radius + 20);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The target stays under the dimmed background with a white ring drawn round it,
            // whereas the library clears a see-through hole over the target.
            if (target != null) canvas.drawCircle(target.x, target.y, target.radius, ring);
        }
    }
}
