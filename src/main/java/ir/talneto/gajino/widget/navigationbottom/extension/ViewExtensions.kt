/*
 * Helpers to show or hide a view and to build unstarted animators. scaleAnimator scales X and Y
 * together in one AnimatorSet, and translationYAnimator moves a view vertically, each with the
 * caller's duration and interpolator, such as an entry of interpolators.
 */
package ir.talneto.gajino.widget.navigationbottom.extension

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

/**
 * GONE also removes the view from layout, so the space it took is given back.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** [0] eases moves out, [1] overshoots a little for scale pops. */
val interpolators: List<TimeInterpolator> = listOf(DecelerateInterpolator(), OvershootInterpolator(1.5f))

fun scaleAnimator(view: View, from: Float, to: Float, duration: Long, interpolator: TimeInterpolator): Animator =
    AnimatorSet().apply {
        // Both axes share from and to, so scaling 0.8 to 1.0 keeps the view's proportions.
        playTogether(
            ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to)
        )
        this.duration = duration
        // Set on the AnimatorSet, the duration and interpolator apply to both child animators; the
        // caller still has to call start().
        this.interpolator = interpolator
    }

fun translationYAnimator(view: View, from: Float, to: Float, duration: Long, interpolator: TimeInterpolator): Animator =
    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to).apply {
        this.duration = duration
        this.interpolator = interpolator
    }
