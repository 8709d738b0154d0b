/*
 * Draws a semicircular counter gauge over the upper half: a grey track from 3 o'clock
 * counterclockwise to 9 o'clock and a gradient arc covering progress / maxProgress of it. Each
 * onDraw rebuilds the paints, then sets strokes and the square bounds from the width, then draws
 * the arc on saved layers masked by ringMaskPaint. initPaints must precede setSpace, which writes
 * to the lateinit ringPaint.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import ir.talneto.gajino.R

class CustomCounterFreemium : View {

    var strokeWidth = 10f
    /**
     * Must be above zero for a finite sweep; a progress above it sweeps past 180 degrees.
     */
    var maxProgress: Float = 0f

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.grey)
        strokeWidth = this.strokeWidth
        strokeJoin = Paint.Join.BEVEL
        pathEffect = CornerPathEffect(10f)
        style = Paint.Style.STROKE
    }

    private lateinit var ringMaskPaint: Paint
    private lateinit var ringPaint: Paint

    private var arcRect = RectF()
    private var middleX = 0f

    private var middleY = 0f

    var progress: Float = 0f
    var count = 0

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun initPaints() {

        val path = Path().apply {
            val radius = floatArrayOf(280f, 80f, 80f, 80f, 80f, 80f, 80f, 80f)
            addRoundRect(arcRect, radius, Path.Direction.CW)
        }

        ringMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.grey)
            xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
        }
        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

            // Gradient from freemium_counter_1 at the right edge to freemium_counter_2 at width /
            // 3; CLAMP keeps the left third solid, for example x below 100 when width is 300.
            shader = LinearGradient(
                width.toFloat(),
                (height / 2).toFloat(),
                (width / 3).toFloat(),
                (height / 2).toFloat(),
                ContextCompat.getColor(context, R.color.freemium_counter_1),
                ContextCompat.getColor(context, R.color.freemium_counter_2),
                Shader.TileMode.CLAMP
            )
            strokeWidth = this.strokeWidth
            style = Paint.Style.STROKE
        }
    }

    private fun setSpace() {

        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()
        val trackRadius = (width / 2.4).toFloat()
        // For width 300 both strokes are 42 and the radius 125, so the stroke's outer edge at 146
        // fits within the 150 half-width.
        ringPaint.strokeWidth = (width / 7).toFloat()
        trackPaint.strokeWidth = (width / 7).toFloat()

        arcRect.set(
            centerX - trackRadius,
            centerY - trackRadius,
            centerX + trackRadius,
            centerY + trackRadius
        )
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        initPaints()
        setSpace()

        canvas!!.saveLayer(null, null)

        // A negative sweep runs counterclockwise, so starting from 0 degrees the track covers the
        // upper half.
        canvas.drawArc(arcRect, 0f, -180f, false, trackPaint)

        /**
         * Progress arc over the upper half, drawn on layers masked by ringMaskPaint
         */
        canvas.saveLayer(null, null)
        canvas.saveLayer(null, ringMaskPaint)

        // Example: progress 3 of maxProgress 10 gives 54 degrees, drawn from the right end upward
        // and leftward.
        val sweepAngle = progress / maxProgress * 180
        if (progress == 0f) {
            canvas.drawArc(arcRect, 0f, -sweepAngle, false, ringPaint)
        } else {
            canvas.drawArc(arcRect, 0f, -sweepAngle, false, ringPaint)
        }
        canvas.restore()
        canvas.restore()

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        middleX = w / 2.0f
        middleY = h / 2.0f
    }
}
