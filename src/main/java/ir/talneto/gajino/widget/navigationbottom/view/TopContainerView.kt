/*
 * Draws a top-shape drawable that rises above the bar when its item is selected and sinks back
 * when deselected. Select and deselect each run a scale bounce and a vertical move in parallel
 * through one AnimatorSet exposed to the AnimatedView contract. Both moves use 100f as the lowered
 * position, the same value the view starts at, so a deselect returns it exactly to its initial
 * state.
 */
package ir.talneto.gajino.widget.navigationbottom.view

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import ir.talneto.gajino.R
import ir.talneto.gajino.widget.navigationbottom.extension.interpolators
import ir.talneto.gajino.widget.navigationbottom.extension.scaleAnimator
import ir.talneto.gajino.widget.navigationbottom.extension.translationYAnimator

class TopContainerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr), AnimatedView {

    init {
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_navigation_bottom_top))
        // Starts lowered at 100px so the first select animation begins from where the view already
        // is.
        translationY = 100f
    }

    /**
     * Bounces 1.0 to 1.25 (198 ms), down to 0.85 (99 ms), back to 1.0 (99 ms), for 396 ms in all
     * after a 363 ms delay.
     */
    private val selectScaleAnimator = AnimatorSet().apply {
        this.playSequentially(
                scaleAnimator(this@TopContainerView, 1.0f, 1.25f, 66L * 3, interpolators[1]),
                scaleAnimator(this@TopContainerView, 1.25f, 0.85f, 66L * 3 / 2, interpolators[1]),
                scaleAnimator(this@TopContainerView, 0.85f, 1.0f, 66L * 3 / 2, interpolators[1])
        )
        this.startDelay = 66L * 11 / 2
    }

    override fun getItemTransitionYValue(context: Context): Float {
        // Negates the inherited value and keeps one sixth of it, so a base of 60 gives -10.
        return (-super.getItemTransitionYValue(context) * 1 / 6).toFloat()
    }

    private val selectMoveAnimator = AnimatorSet().apply {
        this.play(translationYAnimator(
                this@TopContainerView,
                100f,
                getItemTransitionYValue(context),
                66L * 7 / 2,
                interpolators[0]))
        // Begins at 396 ms and lasts 231 ms, so the rise ends at 627 ms while the scale bounce
        // runs on to 759 ms.
        this.startDelay = (66L * 6)
    }

    /**
     * Has no start delay, so the squash begins as soon as deselect starts and lasts 429 ms.
     */
    private val deselectScaleAnimator = AnimatorSet().apply {
        this.playSequentially(
                scaleAnimator(this@TopContainerView, 1.0f, 0.85f, 66L * 3 / 2, interpolators[1]),
                scaleAnimator(this@TopContainerView, 0.85f, 1.25f, 66L * 3 / 2, interpolators[1]),
                scaleAnimator(this@TopContainerView, 1.25f, 1.0f, 66L * 7 / 2, interpolators[1])
        )
    }

    private val deselectMoveAnimator = AnimatorSet().apply {
        this.play(translationYAnimator(
                this@TopContainerView,
                getItemTransitionYValue(context),
                100f,
                66L * 5,
                interpolators[0]))
        // Waits 264 ms, then drops for 330 ms, ending at 594 ms.
        this.startDelay = (66L * 4)
    }

    /**
     * Lazy, so the combined set is built on first access and the same instance is reused for every
     * select.
     */
    override val selectAnimator: AnimatorSet by lazy {
        AnimatorSet().apply { playTogether(selectScaleAnimator, selectMoveAnimator) }
    }

    override val deselectAnimator: AnimatorSet by lazy {
        AnimatorSet().apply { playTogether(deselectScaleAnimator, deselectMoveAnimator) }
    }
}
