package ir.talneto.gajino.widget.navigationbottom.view

import android.animation.AnimatorSet
import android.content.Context

import ir.talneto.gajino.R

/**
 * A part of a bottom-navigation item that animates when the item is selected or deselected.
 */
interface AnimatedView {
    val selectAnimator: AnimatorSet
    val deselectAnimator: AnimatorSet

    /** How far (px) a selected item's parts move up. */
    fun getItemTransitionYValue(context: Context): Float =
        context.resources.getDimension(R.dimen.navigation_item_transition_y)
}
