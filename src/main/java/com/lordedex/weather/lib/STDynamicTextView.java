/*
 * Finds the largest pixel font size at which a text still fits a TextView on one line. It starts
 * at 5 and grows the size one pixel at a time, measuring again after each step.
 */
package com.lordedex.weather.lib;

import android.util.TypedValue;
import android.widget.TextView;

public class STDynamicTextView {
    public static float fontSizeMax(TextView textViewIn, String txt)
    {
        TextView textView = textViewIn;
        textView.setText(txt);
        int _mnHeight = textView.getHeight();
        int _mnWidth = textView.getWidth();
        float  fontSize = 5;

        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the text's natural size
        // rather than the view's laid-out size.
        textView.measure(0, 0);

        float  _mnMeasuredTextHeight = textView.getMeasuredHeight();
        float  _mnMeasuredTextWidth = textView.getMeasuredWidth();
        // The loop stops when the measured height or width reaches the view's size, the text
        // wraps, or the size reaches 140. The view keeps the last size tried, so the caller has to
        // apply the returned value. An unlaid view has a height of 0, which skips the loop and
        // returns 4.
        while(_mnMeasuredTextHeight < _mnHeight &&
                _mnMeasuredTextWidth  < _mnWidth &&
                textView.getLineCount() == 1 &&
                fontSize < 140)
        {
            ++fontSize;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            textView.measure(0,0);

            _mnMeasuredTextHeight = textView.getMeasuredHeight();
            _mnMeasuredTextWidth = textView.getMeasuredWidth();
        }
        return --fontSize;
    }
}
