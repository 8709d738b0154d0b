/*
 * Draws a circular progress ring: a grey full-circle track, then a gradient arc and a blurred copy
 * of it, centered on the bottom of the circle and spanning progress percent of 360 degrees. Every
 * onDraw rebuilds the size-dependent paints, then sets stroke widths and the square arc bounds
 * from the width, then draws on saved layers. initPaints must come before setSpace, which writes
 * to the lateinit paints.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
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

class CustomCircleProgressChart : View {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.grey)
        strokeWidth = 20f
        style = Paint.Style.STROKE
    }

    private lateinit var ringMaskPaint: Paint
    private lateinit var ringPaint: Paint
    private lateinit var shadowLayerPaint: Paint

    private var arcRect = RectF()
    private var middleX = 0f

    private var middleY = 0f

    /**
     * Read as a percentage: the sweep is progress / 100 * 360, and onDraw rewrites a value of 0 to
     * 0.5 on the field itself.
     */
    var progress: Float = 0.5f
    var count = 0

    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context?) {

    }

    private fun initPaints() {
        ringMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.grey)
            xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
        }
        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

            // Runs horizontally from color_two at the right edge to color_one at the left, so the
            // arc's color follows its x position.
            shader = LinearGradient(
                width.toFloat(),
                (height / 2).toFloat(),
                0f,
                (height / 2).toFloat(),
                ContextCompat.getColor(context, R.color.planning_progress_bar_color_two),
                ContextCompat.getColor(context, R.color.planning_progress_bar_color_one),
                Shader.TileMode.CLAMP
            )
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 20f
            style = Paint.Style.STROKE
        }
        shadowLayerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            val shader = LinearGradient(
                width.toFloat(),
                (height / 2).toFloat(),
                0f,
                (height / 2).toFloat(),
                ContextCompat.getColor(context, R.color.planning_progress_bar_shadow_color_two),
                ContextCompat.getColor(context, R.color.planning_progress_bar_shadow_color_one),
                Shader.TileMode.CLAMP
            )
            set(ringPaint)
            // set(ringPaint) copies all ring settings, so only the properties assigned below
            // differ from the ring.
            this.shader = shader
            maskFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.NORMAL)
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 40f
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
    }

    private fun setSpace() {

        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()
        // Sizes come from width only: for width 300 the radius is 125, ring and track strokes are
        // 30 - 5 = 25 and the shadow 45, so the shadow's outer edge at 147.5 stays inside the 150
        // half-width. width / 10 is integer division.
        val trackRadius = (width / 2.4).toFloat()
        ringPaint.strokeWidth = (width / 10).toFloat() - 5f
        trackPaint.strokeWidth = (width / 10) - 5f
        shadowLayerPaint.strokeWidth = (ringPaint.strokeWidth * 1.8).toFloat()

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
        // a zero progress is still drawn as a small arc
        if (progress == 0f)
            progress = 0.5f

        // The track goes on the outer layer; restoring the innermost layer composites the arcs
        // through ringMaskPaint's OVERLAY transfer mode.
        canvas!!.saveLayer(null, null)

        canvas.drawArc(arcRect, 0f, 360f, false, trackPaint)

        /**
         * Progress arc drawn on layers masked by ringMaskPaint
         */
        canvas.saveLayer(null, null)
        canvas.saveLayer(null, ringMaskPaint)

        val sweepAngle = progress / 100 * 360

        if (progress == 0.5f) {

            canvas.drawArc(arcRect, 87f, sweepAngle, false, ringPaint)

            canvas.drawArc(arcRect, 87f, sweepAngle, false, shadowLayerPaint)
        } else {
            // Starting at 90 minus half the sweep centers the arc on 90 degrees, the bottom, as
            // canvas angles run clockwise from 3 o'clock; progress 50 sweeps from 0 to 180.
            canvas.drawArc(arcRect, 90 - sweepAngle / 2, sweepAngle, false, ringPaint)

            canvas.drawArc(arcRect, 90 - sweepAngle / 2, sweepAngle, false, shadowLayerPaint)
        }
        canvas.restore()
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Stores the center as floats, so a width of 301 gives 150.5.
        middleX = w / 2.0f
        middleY = h / 2.0f
    }
}
