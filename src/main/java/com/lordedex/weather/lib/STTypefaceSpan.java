/*
 * A text span that sets the paint's typeface over its range. It applies the typeface when
 * measuring as well as when drawing, so the measured widths match the drawn glyphs.
 */
package com.lordedex.weather.lib;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its range with the given typeface.
 */
public class STTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public STTypefaceSpan(String family, Typeface typeface) {
        // The family name goes only to the superclass. Measuring and drawing use just the Typeface
        // object.
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
