/*
 * Draws a rounded grey track and, over it, a gradient bar whose length is progress percent of the
 * track, growing leftward from the right end. Every size comes from the current width and height
 * at each draw. Assigning progress does not itself trigger a redraw.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import ir.talneto.gajino.R

/**
 * A horizontal track with a gradient bar for progress percent (0-100), filling from the right.
 * offset is the inset in px at each end; the listener runs after every draw, when the bar's
 * length is known.
 */
class CustomLineProgressChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progress: Float = 0f

    val offset: Float = 8 * resources.displayMetrics.density

    private var onProgressChanged: () -> Unit = {}

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.grey)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    fun setOnProgressChangedListener(listener: () -> Unit) {
        onProgressChanged = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // E.g. a 24 px tall view gets an 8 px stroke, and the round caps reach 4 px past each end
        // of a line.
        val stroke = height / 3f
        trackPaint.strokeWidth = stroke
        barPaint.strokeWidth = stroke
        val y = height / 2f
        val right = width - offset
        val left = offset
        canvas.drawLine(left, y, right, y, trackPaint)
        // Progress is clamped first, so -5 draws nothing and 150 fills the track; 25 on a 200 px
        // track gives a 50 px bar.
        val length = progress.coerceIn(0f, 100f) * (right - left) / 100f
        // The gradient spans the whole track, so a short bar shows only the colours near the right
        // end.
        barPaint.shader = LinearGradient(
            right, y, left, y,
            ContextCompat.getColor(context, R.color.planning_progress_bar_color_two),
            ContextCompat.getColor(context, R.color.planning_progress_bar_color_one),
            Shader.TileMode.CLAMP
        )
        if (length > 0f) canvas.drawLine(right, y, right - length, y, barPaint)
        onProgressChanged()
    }
}
