// Small stand-in for the unserved library com.yarolegovich.discretescrollview (DiscreteScrollView).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Changes an item's look by its distance from the centre. */
public interface DiscreteScrollItemTransformer {
    /**
     * @param position the item's offset from the centre in item sizes, clamped to -1..1: 0 is the
     *                 current item, negative left of or above the centre, positive right of or below it
     */
    void transformItem(View item, float position);
}
