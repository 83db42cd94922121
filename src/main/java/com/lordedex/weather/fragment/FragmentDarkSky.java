/*
 * Shows a single centred attribution label that fills a strip 2/64 of the window height tall.
 * getFragmentLayout hands out the strip, setFragmentLayout sizes it, and updateColor re-applies
 * the colour and size.
 */
package com.lordedex.weather.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.lordedex.weather.lib.STSize;
import com.lordedex.weather.lib.STTextView;
import com.lordedex.weather.lib.ViewId;

public class FragmentDarkSky {

    private Context context;
    private RelativeLayout RL;
    STTextView label;

    public FragmentDarkSky(Context context) {
        this.context = context;

        RL = new RelativeLayout(context);

        label = new STTextView(context);
        // setTextSize(float) takes scale-independent pixels, so this is 12 sp.
        label.setTextSize(12.0f);
        label.setText("Powered by Dark Sky");
        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        label.setId(ViewId.generateViewId());
        label.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams param_label = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        label.setLayoutParams(param_label);

        RL.addView(label);
    }

    public void setFragmentLayout(STSize windowSize, boolean requireInvalidate) {
        int height = windowSize.getHeight();

        // For example, a window height of 1920 gives a 60 pixel strip.
        height = height*2/64;

        RL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

        if (requireInvalidate) {
            RL.requestLayout();
        }
    }

    public RelativeLayout getFragmentLayout() {
        return RL;
    }

    public void updateColor() {
        label.setColor(context);
        // The size is set back to 12 sp after setColor, so the label ends at that size whatever
        // setColor changed.
        label.setTextSize(12.0f);
    }

}
