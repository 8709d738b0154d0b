package ir.talneto.gajino.util;

import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

/**
 * Shrinks the cards beside the centred one: full size at the centre, 85% one position away.
 */
public class CustomScaleTransformer implements DiscreteScrollItemTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = MIN_SCALE + (1f - MIN_SCALE) * closeness;
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
