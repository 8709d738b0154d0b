/*
 * Measures an image to the full offered width and a height that keeps the drawable's aspect ratio.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * A slider image as wide as its parent and as tall as the loaded picture's proportions need.
 */
public class SliderImageView extends AppCompatImageView {

    public SliderImageView(Context context) {
        super(context);
    }

    public SliderImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a drawable, or with no positive intrinsic size, measuring falls back to the
        // normal ImageView rules.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates: a 1600 x 900 picture at width 1080 gives 1080 * 900 / 1600 =
            // 607. The height spec is ignored.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
