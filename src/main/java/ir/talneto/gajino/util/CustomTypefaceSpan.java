/*
 * Applies a Typeface object to spanned text for both measuring and drawing, so measured widths
 * match what is painted. The family name goes only to the superclass; the stored typeface sets the
 * look.
 */
package ir.talneto.gajino.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/**
 * Draws the spanned text in a given Typeface (e.g. a font resource), which TypefaceSpan only
 * accepts by family name before API 28.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        apply(paint);
    }

    /**
     * A null typeface leaves the paint unchanged. Styles the old paint asked for that the new
     * typeface lacks are faked. For example, a bold italic paint over a regular typeface gets fake
     * bold and a -0.25 skew.
     */
    private void apply(Paint paint) {
        if (typeface == null)
            return;
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0)
            paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0)
            paint.setTextSkewX(-0.25f);
        paint.setTypeface(typeface);
    }
}
