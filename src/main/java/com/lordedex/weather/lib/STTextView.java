/*
 * A TextView that applies the medium text appearance and the user's chosen text color from shared
 * preferences in each constructor. updateColor applies only the color again, for use after the
 * preference changes.
 */
package com.lordedex.weather.lib;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lordedex.weather.drawer.settings.preferences.textcolor.TextColorSettings;
import com.lordedex.weather.persist.SharedPreference;

public class STTextView extends AppCompatTextView {
    public STTextView(Context context) {
        super(context);
        this.setColor(context);
    }

    public STTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setColor(context);
    }

    public STTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setColor(context);
    }

    public void setColor(Context context) {
        // This runs after the super constructor, so it overrides the text size and color set in
        // XML attributes. setTextAppearance also resets the color from the style, which is why the
        // color is set after it.
        this.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        int color = TextColorSettings.getColor(SharedPreference.getTextColor());
        this.setTextColor(color);
    }

    public void updateColor(Context context) {
        int color = TextColorSettings.getColor(SharedPreference.getTextColor());
        this.setTextColor(color);
    }
}
