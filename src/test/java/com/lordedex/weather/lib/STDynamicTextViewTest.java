/*
 * Checks that `STDynamicTextView.fontSizeMax` sizes from the text it is given rather than from
 * what the view already shows. The view keeps showing "1" for both calls, and the wider "-100°"
 * must get a smaller maximum size than "1°".
 */
package com.lordedex.weather.lib;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lordedex.weather.WeatherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class STDynamicTextViewTest {

    @Test
    public void sizeFitsTheTextGivenNotTheTextShownBefore() {
        TextView view = new TextView(WeatherApplication.context);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(300, 200));
        view.setSingleLine(true);
        view.setText("1");
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Fixed 300 by 200 measure and layout give the view a known box to fit text into.
        view.layout(0, 0, 300, 200);
        float wide = STDynamicTextView.fontSizeMax(view, "-100\u00B0");
        view.setText("1");
        float narrow = STDynamicTextView.fontSizeMax(view, "1\u00B0");
        assertTrue(wide + " < " + narrow, wide < narrow);
    }
}
