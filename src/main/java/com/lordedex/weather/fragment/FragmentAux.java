/*
 * Builds a top strip that holds two image buttons inside a transparent inner layout: an alert
 * button that is centred and hidden, and a voice button at the right edge. Both buttons are public
 * fields, so other code reaches them directly. getFragmentLayout returns the outer layout for
 * placement in a view tree, and setFragmentLayout sizes it from the window height. updateColor
 * re-tints the voice button from the stored text-colour preference; the constructor calls it once,
 * and it runs again on each later call.
 */
package com.lordedex.weather.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordedex.weather.R;
import com.lordedex.weather.drawer.settings.preferences.textcolor.TextColorSettings;
import com.lordedex.weather.lib.STSize;
import com.lordedex.weather.lib.ViewId;
import com.lordedex.weather.persist.SharedPreference;

public class FragmentAux {
    private Context context;
    private RelativeLayout RL;
    public ImageButton alert_button;
    public ImageButton voice_button;

    public FragmentAux(Context context) {
        this.context = context;

        this.RL = new RelativeLayout(context);
        // Margins and button sizes below are raw pixels, not dp.
        RelativeLayout.LayoutParams RL_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RL_param.addRule(RelativeLayout.ALIGN_TOP);
        RL_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RL_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RL_param.setMargins(0, 10, 20, 0);

        RelativeLayout buttonLayout = new RelativeLayout(context);
        buttonLayout.setLayoutParams(RL_param);
        buttonLayout.setBackgroundColor(Color.TRANSPARENT);

        this.alert_button= new ImageButton(context);
        alert_button.setClickable(true);
        // GONE rather than INVISIBLE, so the alert button takes no space in the layout until it is
        // shown.
        alert_button.setVisibility(View.GONE);
        alert_button.setId(ViewId.generateViewId());
        alert_button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        alert_button.setBackgroundColor(Color.TRANSPARENT);
        alert_button.setImageResource(R.drawable.ic_warning_white_48dp);
        // A 140 by 140 pixel square, centred horizontally at the top of the inner layout; the 20
        // pixel left padding set below shifts the centred image slightly right within that square.
        RelativeLayout.LayoutParams alert_button_param = new RelativeLayout.LayoutParams(140,140);
        alert_button_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        alert_button_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        alert_button.setLayoutParams(alert_button_param);
        alert_button.setPadding(20, 0, 0, 0);
        buttonLayout.addView(alert_button);

        this.voice_button= new ImageButton(context);
        voice_button.setClickable(true);
        voice_button.setId(ViewId.generateViewId());
        voice_button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        voice_button.setBackgroundColor(Color.TRANSPARENT);
        voice_button.setImageResource(R.drawable.ic_volume_up_white_24dp);
        // A smaller 120 pixel square pinned to the top right corner, which sits inside the inner
        // layout's 20 pixel right margin.
        RelativeLayout.LayoutParams voice_button_param = new RelativeLayout.LayoutParams(120,120);
        voice_button_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        voice_button_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        voice_button.setLayoutParams(voice_button_param);
        buttonLayout.addView(voice_button);

        // Must run after voice_button is assigned, because updateColor dereferences it.
        updateColor();

        this.RL.addView(buttonLayout);
    }

    public void setFragmentLayout(STSize windowSize, boolean requireInvalidate) {
        int height = windowSize.getHeight();

        // The strip takes three sixteenths of the window height using integer division; for
        // example, 1920 gives 360.
        height = 3*height/16;

        RL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

        if (requireInvalidate) {
            RL.requestLayout();
        }
    }

    public RelativeLayout getFragmentLayout() {
        return RL;
    }

    public void updateColor() {
        // Only the voice button is tinted; the alert button keeps its drawable's own colours.
        int colorID = TextColorSettings.getColor(SharedPreference.getTextColor());

        voice_button.setColorFilter(colorID);
    }
}
