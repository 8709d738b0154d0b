/*
 * Draws a pie chart from integer values and matching colours, with each non-zero slice as a wedge
 * carrying a white disc that shows its percentage. setValues stores the data, sums totalSum and
 * invalidates. onSizeChanged resets the paints and fits a centred square into the view. onDraw
 * hands off to drawSlices, which walks the values clockwise from the three o'clock position,
 * leaving a 2-degree gap between slices. The first three slices are inset by different amounts, so
 * they end at different radii, and views narrower than 450 pixels switch to smaller labels while
 * drawing.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import ir.talneto.gajino.R

import java.text.DecimalFormat

class CustomPieChart @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val paint: Paint
    private val textPaint: Paint
    private val circlePaint: Paint

    private var colors: IntArray? = null
    private var rect: RectF
    private var totalSum = 0
    /**
     * Reset to 0 at the start of drawSlices and incremented only after the loop, so the inset and
     * small-label branch runs for every slice.
     */
    private var count = 0
    private var values: IntArray? = null

    init {
        paint = Paint()
        textPaint = Paint()
        circlePaint = Paint()
        rect = RectF()
        initPaints()
    }

    private fun drawSlices(canvas: Canvas) {
        var center: Float
        count = 0
        if (values != null) {
            val valueCount = values!!.size
            center = 0.0f
            var labelRadius = 45f

            // A zero value draws nothing and does not advance the angle, but colours are still
            // indexed by the value's position, so colors needs at least as many entries as values.
            for (i in 0 until valueCount) {
                val percent = this.values!![i].toFloat() / totalSum
                if (percent != 0.0f) {
                    val sweep = percent * 360
                    paint.color = colors!![i]
                    val f = RectF()
                    f.top = rect.top
                    f.bottom = rect.bottom
                    f.left = rect.left
                    f.right = rect.right
                    var leftTop = 0.0f
                    // Inset in pixels per slice index: 40, 75 and 110 for the first three, none
                    // beyond.
                    when (i) {
                        0 -> leftTop = 40.0f
                        1 -> leftTop = 75.0f
                        2 -> leftTop = 110f
                    }
                    if (count == 0) {
                        // These paint changes persist until the size changes, when initPaints runs again.
                        if (width < 450) {
                            paint.setShadowLayer(10f, 0f, 0f, Color.GRAY)
                            textPaint.style = Paint.Style.FILL
                            textPaint.isAntiAlias = true
                            textPaint.color = Color.DKGRAY
                            textPaint.typeface =
                                ResourcesCompat.getFont(context!!, R.font.iran_sans_dn_regular)
                            textPaint.textSize = 10f
                            circlePaint.style = Paint.Style.FILL
                            circlePaint.isAntiAlias = true
                            circlePaint.strokeWidth = 5f
                            // -0x1 is 0xFFFFFFFF, the same opaque white that initPaints sets.
                            circlePaint.color = -0x1
                            circlePaint.setShadowLayer(10f, 0f, 0f, Color.GRAY)
                            // Small views use a 20-pixel label disc instead of the default 45.
                            labelRadius = 20f
                        }
                        f.top = f.top + leftTop
                        f.left = f.left + leftTop
                        f.bottom = f.bottom - leftTop
                        f.right = f.right - leftTop
                    }
                    val value = (f.right - f.left) / 2 + f.left
                    // Starting 2 degrees past the running angle and sweeping 2 less leaves the
                    // gap. Example: values 3, 2, 2 give sweeps of 154.3, 102.9 and 102.9 degrees,
                    // so the first wedge is drawn from 2 to 154.3 degrees.
                    canvas.drawArc(f, center + 2.0f, sweep - 2.0f, true, paint)
                    // Middle of the drawn wedge; for the first slice above, 0 + 152.3 / 2 + 2 =
                    // 78.1 degrees.
                    val angle0 = (center + (sweep - 2.0f) / 2 + 2.0f).toDouble()
                    val cos = Math.cos(Math.toRadians(angle0)).toFloat()
                    val sin = Math.sin(Math.toRadians(angle0)).toFloat()

                    // This is the inset oval's radius: h = 400 and
                    // leftTop = 40 give 200 − 40 = 160, putting the label on the slice's rim.
                    val fontSize = (f.right - f.left) / 2
                    val xCircle = value + cos * fontSize
                    val yCircle = (f.bottom - f.top) / 2 + f.top + sin * fontSize
                    // Keeps at most one decimal, e.g. 3/7 gives 42.857, shown as 42.9%.
                    val txt = DecimalFormat("0.#").format(percent * 100) + "%"
                    val bounds = Rect()
                    textPaint.getTextBounds(txt, 0, txt.length, bounds)
                    val face = textPaint.typeface
                    // Shifting by half the text bounds centres the label roughly on the disc.
                    val xPos = xCircle - bounds.width() / 2
                    val yPos = yCircle + bounds.height() / 2
                    canvas.drawCircle(xCircle, yCircle, labelRadius, circlePaint)
                    canvas.drawText(txt, xPos, yPos, textPaint)
                    center += sweep
                }
            }
            count++
        }
    }

    private fun initPaints() {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = 10.0f
        paint.setShadowLayer(20f, 0f, 0f, Color.GRAY)
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.color = Color.DKGRAY
        textPaint.typeface = ResourcesCompat.getFont(context!!, R.font.iran_sans_dn_regular)
        textPaint.textSize = 29f
        circlePaint.style = Paint.Style.FILL
        circlePaint.isAntiAlias = true
        circlePaint.strokeWidth = 10f
        circlePaint.color = Color.WHITE
        circlePaint.setShadowLayer(20f, 0f, 0f, Color.GRAY)
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawSlices(canvas)
    }

    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initPaints()
        // Fits the largest centred square: a 600×400 view gives a rect from (100, 0) to (500,
        // 400), and a 400×600 view from (0, 100) to (400, 500).
        if (w > h) rect[(w / 2 - h / 2).toFloat(), 0f, (w / 2 + h / 2).toFloat()] =
            h.toFloat() else rect[0f, (h / 2 - w / 2).toFloat(), w.toFloat()] =
            (h / 2 + w / 2).toFloat()
    }

    /**
     * Sums the values for the percentages and triggers a redraw. The arrays are kept by reference,
     * not copied.
     */
    fun setValues(values: IntArray, colors: IntArray) {
        this.values = values
        this.colors = colors
        totalSum = 0

        for (i in values.indices) {
            totalSum += values[i]
        }

        invalidate()
    }

    /**
     * Fills the chart with three fixed values, 3, 2 and 2, in three colour resources.
     */
    fun setSampleValues() {
        val colors = IntArray(3)
        colors[0] = ContextCompat.getColor(context!!, R.color.greenTxt)
        colors[1] = ContextCompat.getColor(context!!, R.color.ku_crimson)
        colors[2] = ContextCompat.getColor(context!!, R.color.gray_4)
        val values = intArrayOf(3, 2, 2)
        this.values = values
        this.colors = colors
        totalSum = 0

        for (i in values.indices) {
            totalSum += values[i]
        }

        invalidate()
    }

}
