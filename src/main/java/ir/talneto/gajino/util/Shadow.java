/*
 * Builds a rounded-rectangle background drawable from settings collected by chainable setters,
 * which convert dp inputs to pixels with UiUtil.getPx as they store them. generate() turns the
 * stored corners, colors, elevation, stroke and padding into a filled ShapeDrawable with an
 * optional blurred shadow and an optional ring-shaped stroke layer on top. setAsBackgroundOf calls
 * generate() and then reads the mShapeDrawable field it fills. Setters can be called in any order,
 * except that setElevation overwrites any padding set before it.
 */
package ir.talneto.gajino.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public class Shadow {

    private int mStrokeWidth;
    private int mStrokeColor;
    private int mBackgroundColor = 0xFFFFFFFF;
    private int mElevation;
    private int mWidth;
    private int mHeight;
    private int mShadowColor = Color.parseColor("#145f5f5f");
    /**
     * Radii in pixels, ordered top-left, top-right, bottom-right, bottom-left.
     */
    private int[] mCorners;
    private int[] mPadding;
    /**
     * Filled shape from the last generate() call; setAsBackgroundOf uses its paint for the
     * software layer.
     */
    private ShapeDrawable mShapeDrawable;

    /**
     * Both calls make mCorners and mPadding non-null before generate() indexes them;
     * setElevation(0) also sets the padding.
     */
    public Shadow() {
        setElevation(0);
        setCornerRadius(0);
    }

    public Drawable generate() {

        // Prepare corners
        float roundedCorners[] = new float[8];
        // RoundRectShape expects eight values, an x and a y radius per corner, so each stored
        // radius is written twice in the same corner order.
        roundedCorners[0] = mCorners[0];
        roundedCorners[1] = mCorners[0];
        roundedCorners[2] = mCorners[1];
        roundedCorners[3] = mCorners[1];
        roundedCorners[4] = mCorners[2];
        roundedCorners[5] = mCorners[2];
        roundedCorners[6] = mCorners[3];
        roundedCorners[7] = mCorners[3];

        ShapeDrawable d2 = new ShapeDrawable();
        d2.getPaint().setColor(mBackgroundColor);
        d2.getPaint().setAntiAlias(true);

        // A blur radius equal to the elevation with zero offset spreads the shadow evenly on every
        // side; at elevation 0 no shadow layer is set.
        if (mElevation > 0) {
            d2.getPaint().setShadowLayer(mElevation, 0, 0, mShadowColor);
        }
        d2.setShape(new RoundRectShape(roundedCorners, null, null));

        mShapeDrawable = d2;

        // Stroke
        ShapeDrawable d3 = null;
        if (mStrokeWidth > 0) {
            float innerCorners[] = new float[8];
            // Inner radii shrink by the stroke width so the hole's curve follows the outer edge; a
            // 16 px radius with a 4 px stroke gives a 12 px inner radius.
            innerCorners[0] = mCorners[0] - mStrokeWidth;
            innerCorners[1] = mCorners[0] - mStrokeWidth;
            innerCorners[2] = mCorners[1] - mStrokeWidth;
            innerCorners[3] = mCorners[1] - mStrokeWidth;
            innerCorners[4] = mCorners[2] - mStrokeWidth;
            innerCorners[5] = mCorners[2] - mStrokeWidth;
            innerCorners[6] = mCorners[3] - mStrokeWidth;
            innerCorners[7] = mCorners[3] - mStrokeWidth;
            d3 = new ShapeDrawable();
            d3.getPaint().setColor(mStrokeColor);
            d3.getPaint().setAntiAlias(true);
            // The RectF insets the hole by the stroke width on each side, leaving only a ring of
            // stroke color to draw over d2.
            d3.setShape(new RoundRectShape(roundedCorners, new RectF(mStrokeWidth, mStrokeWidth, mStrokeWidth, mStrokeWidth), innerCorners));
        }

        Drawable backgroundDrawable;
        if (d3 != null) {
            backgroundDrawable = new LayerDrawable(new Drawable[]{d2, d3});
            ((LayerDrawable) backgroundDrawable).setLayerInset(0, mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
            ((LayerDrawable) backgroundDrawable).setLayerInset(1, mPadding[0], mPadding[1], mPadding[2], mPadding[3]);

        } else {
            backgroundDrawable = new LayerDrawable(new Drawable[]{d2});
            ((LayerDrawable) backgroundDrawable).setLayerInset(0, mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
        }

        if (mWidth > 0 && mHeight > 0) {
            backgroundDrawable.setBounds(0, 0, mWidth, mHeight);
        }

        // The layered drawable is returned only when a stroke layer exists; otherwise the bare
        // shape d2 is returned.
        if (d3 != null) {
            return backgroundDrawable;
        }
        return d2;
    }

    public void setAsBackgroundOf(View v) {

        Drawable backgroundDrawable = this.generate();

        // Apply generated drawable as view background resource
        if (mElevation > 0) {
            // Paint shadow layers on shapes are not drawn by hardware rendering on older Android
            // versions, so the view switches to a software layer whenever a shadow exists.
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, mShapeDrawable.getPaint());
        }
        ViewCompat.setBackground(v, backgroundDrawable);
    }

    public Shadow setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        return this;
    }

    public Shadow setCornerRadius(int px) {
        px = UiUtil.getPx(px);
        mCorners = new int[]{px, px, px, px};
        return this;
    }

    public Shadow setElevation(int px) {
        // Padding is reset to the same amount so the blur has room inside the layer insets;
        // elevation 4 dp at density 2 gives an 8 px shadow radius and 8 px insets. The raw dp
        // value is passed on because setPadding converts it itself.
        mElevation = UiUtil.getPx(px);
        setPadding(px);
        return this;
    }

    public Shadow setPadding(int px) {
        px = UiUtil.getPx(px);
        mPadding = new int[]{px, px, px, px};
        return this;
    }

    public Shadow setShadowColor(int shadowColor) {
        this.mShadowColor = shadowColor;
        return this;
    }

    public Shadow setSize(int widthPx, int heightPx) {
        mWidth = UiUtil.getPx(widthPx);
        mHeight = UiUtil.getPx(heightPx);
        return this;
    }

    public Shadow setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
        return this;
    }

    public Shadow setStrokeWidth(int px) {
        mStrokeWidth = UiUtil.getPx(px);
        return this;
    }

    /**
     * A null context leaves the color unchanged, unlike the shadow and stroke overloads, which
     * pass the context straight to ContextCompat.
     */
    public Shadow setBackgroundColor(Context ctx, @ColorRes int colorRes) {
        if (ctx != null) {
            mBackgroundColor = ContextCompat.getColor(ctx, colorRes);
        }
        return this;
    }

    public Shadow setShadowColor(Context ctx, @ColorRes int colorRes) {
        mShadowColor = ContextCompat.getColor(ctx, colorRes);
        return this;
    }

    public Shadow setStrokeColor(Context ctx, @ColorRes int colorRes) {
        mStrokeColor = ContextCompat.getColor(ctx, colorRes);
        return this;
    }

    public Shadow setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        mCorners = new int[]{UiUtil.getPx(topLeft), UiUtil.getPx(topRight), UiUtil.getPx(bottomRight), UiUtil.getPx(bottomLeft)};
        return this;
    }

    public Shadow setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[]{UiUtil.getPx(left), UiUtil.getPx(top), UiUtil.getPx(right), UiUtil.getPx(bottom)};
        return this;
    }
}
