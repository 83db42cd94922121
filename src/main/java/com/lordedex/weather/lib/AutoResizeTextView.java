package com.lordedex.weather.lib;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.lordedex.weather.drawer.settings.preferences.textcolor.TextColorSettings;
import com.lordedex.weather.persist.SharedPreference;

/**
 * A text view that shrinks its text until it fits its bounds.
 */
public class AutoResizeTextView extends STTextView {
    private static final float MAX_TEXT_SIZE = 120;
    private static final float MIN_TEXT_SIZE = 12;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    /**
     * Uses the stored text colour and keeps the current size.
     */
    @Override
    public void setColor(Context context) {
        setTextColor(TextColorSettings.getColor(SharedPreference.getTextColor()));
    }

    /**
     * Picks the largest size, down to the minimum, at which the text fits the view's current
     * width and height. Does nothing before the view is laid out.
     */
    public void resizeText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = MAX_TEXT_SIZE;
        while (size > MIN_TEXT_SIZE && textHeight(text, paint, width, size) > height) {
            size -= 2;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private int textHeight(CharSequence text, TextPaint paint, int width, float size) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        return layout.getHeight();
    }
}
