/*
 * Draws a smoothed line chart with a gradient fill under it, from points and labels passed to
 * setData. setData keeps the non-null points with their labels, sets the two edge flags and raises
 * mMaxY to the highest y. onDraw then takes each point's x from its label, maps the points into
 * the padded view area and joins them with cubic curves. It strokes that curve, adds a label and a
 * dashed drop line for each inner point, draws a baseline, closes the same path to fill it, and
 * finally calls onDrawLine.
 */
package ir.talneto.gajino.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import ir.talneto.gajino.R

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

class CustomSmoothLine : View {
    private val CIRCLE_SIZE = 12

    private val STROKE_SIZE = 2

    /**
     * Circle size in pixels; it is also copied into mBorder, the padding on every side of the
     * chart.
     */
    private var mCircleSize = 0f

    private var mStrokeSize = 0f

    private var mBorder = 0f

    private var mPaint: Paint? = null

    private val SMOOTHNESS = 0.3f

    private var mMaxY = 0f

    /**
     * Nothing in this class changes it from 0, so y values are measured from zero.
     */
    private var mMinY = 0f

    private var mPath: Path? = null
    var hasPreviousValue = false
    var hasNextValue = false

    var mPoints: ArrayList<PointF> = ArrayList()
    var mlabels: ArrayList<String> = ArrayList()
    /**
     * Screen-space copies of mPoints, cleared and rebuilt on every draw.
     */
    val points = mutableListOf<PointF>()

    var onDrawLine: () -> Unit = {}
    constructor(context: Context?) : super(context) {
        // Converts dp to pixels: at density 3 the border becomes 36 px and the stroke 6 px.
        mCircleSize = CIRCLE_SIZE * context!!.resources.displayMetrics.density
        mStrokeSize = STROKE_SIZE * context.resources.displayMetrics.density
        mBorder = mCircleSize

        mPaint = Paint()
        mPaint!!.isAntiAlias = true
        mPaint!!.strokeWidth = mStrokeSize

        mPath = Path()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mCircleSize = CIRCLE_SIZE * context!!.resources.displayMetrics.density
        mStrokeSize = STROKE_SIZE * context.resources.displayMetrics.density
        mBorder = mCircleSize

        mPaint = Paint()
        mPaint!!.isAntiAlias = true
        mPaint!!.strokeWidth = mStrokeSize

        mPath = Path()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mCircleSize = CIRCLE_SIZE * context!!.resources.displayMetrics.density
        mStrokeSize = STROKE_SIZE * context.resources.displayMetrics.density
        mBorder = mCircleSize

        mPaint = Paint()
        mPaint!!.isAntiAlias = true
        mPaint!!.strokeWidth = mStrokeSize

        mPath = Path()
    }


    @SuppressLint("DrawAllocation")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.saveLayer(null, null)


        // The x position of each point comes from the third '/'-separated part of its label
        for (i in (if(hasPreviousValue) 1 else 0 ) until(if(hasNextValue) mPoints.size-1 else mPoints.size)) {
            val array = mlabels[i].split('/')
            val points = 3 * array[2].toFloat()
            mPoints[i].x = points
        }

        if (mPoints.size == 0) {
            return
        }
        val count = mPoints.size
        val top = mBorder
        val bottom = measuredHeight - mBorder
        val left = mBorder
        val right = measuredWidth - mBorder
        val chartHeight = bottom - top
        val chartWidth = right - left


        // A flat range falls back to 2 so the y mapping below never divides by zero.
        val sizeY = if (mMaxY - mMinY > 0) mMaxY - mMinY else 2f


        mPath!!.reset()
        points.clear()
        for (p in mPoints) {
            // x is read as a percentage of the chart width. With width 1000 and border 36, an x of
            // 30 lands at 30*928/100+36 = 314.4 px.
            val x = (p.x - 0) * (right - left) / 100f + left
            val y = bottom - (p.y - mMinY) * (bottom - top) / sizeY
            points.add(PointF(x, y))
        }

        // Tangent carried over from the previous segment. It is zero on the first segment, so the
        // first control point sits on the start point.
        var cX = 0f
        var cY = 0f
        mPath!!.moveTo(points[0].x, points[0].y)
        for (i in 1 until count) {
            val p = points[i]
            val prep = points[i - 1]
            val prepL = sqrt(
                (p.x - prep.x).toDouble().pow(2.0) +
                        (p.y - prep.y).toDouble().pow(2.0)
            ).toFloat()
            // Clamping the control points to the segment's x midpoint keeps them from crossing, so
            // the curve does not loop when points are close in x.
            val cX1 = min(prep.x + cX * prepL, (p.x + prep.x) / 2)
            val cY1 = prep.y + cY * prepL
            // The last point uses itself as the next point, so the final tangent follows the line
            // from the previous point.
            val n: PointF = if (i + 1 < count) {
                points[i + 1]
            } else {
                points[i]
            }
            val nextL = sqrt(
                (n.x - prep.x).toDouble().pow(2.0) +
                        (n.y - prep.y).toDouble().pow(2.0)
            ).toFloat()
            cX = (n.x - prep.x) / nextL * SMOOTHNESS
            cY = (n.y - prep.y) / nextL * SMOOTHNESS
            val cX2 = max(p.x - cX * prepL, (p.x + prep.x) / 2)
            val cY2 = p.y - cY * prepL
            mPath!!.cubicTo(cX1, cY1, cX2, cY2 - 40, p.x, p.y - 30)
        }

        mPaint!!.color = ContextCompat.getColor(context, R.color.planning_line_chart_color)
        mPaint!!.style = Paint.Style.STROKE
        canvas.drawPath(mPath!!, mPaint!!)

        // When setData set the edge flags, the first and last points are skipped, so only inner
        // points get a label and a dashed drop line.
        points.forEachIndexed { index, pointF ->
            if ((index != 0 || !hasPreviousValue) && (index != points.size - 1 || !hasNextValue)) {

                mPaint!!.textSize = 40.0000f

                mPaint!!.color = ContextCompat.getColor(context, R.color.textPrimary)
                mPaint!!.strokeWidth = 2.0F
                mPaint!!.pathEffect = null
                mPaint!!.style = Paint.Style.FILL
                mPaint!!.typeface = ResourcesCompat.getFont(context, R.font.iran_sans_dn_regular)

                // The label is drawn below the baseline, shifted 70 px left of its point.
                canvas.drawText(
                    mlabels[index],
                    pointF.x - 70.0F,
                    chartHeight + 40,
                    mPaint!!
                )
                mPaint!!.strokeWidth = 2.0F
                mPaint!!.color = ContextCompat.getColor(context, R.color.planning_dash_chart_color)
                mPaint!!.pathEffect = DashPathEffect(
                    floatArrayOf(5.0F, 4.0F),
                    0.0F
                )

                mPaint!!.style = Paint.Style.STROKE
                val path = Path()
                path.moveTo(pointF.x, pointF.y)
                path.lineTo(pointF.x, chartHeight)

                canvas.drawPath(path, mPaint!!)
            }

        }

        mPaint!!.strokeWidth = 3.0F
        mPaint!!.color = ContextCompat.getColor(context, R.color.planning_underline_chart_color)

        mPaint!!.style = Paint.Style.STROKE

        canvas.drawLine(0f, chartHeight, chartWidth + 50, chartHeight, mPaint!!)


        if (count > 0) {
            // Vertical gradient over the first 320 px; below that it stays at the second colour
            // because of CLAMP.
            val shader = LinearGradient(
                0f, 0f, 0f, 320f,
                ContextCompat.getColor(context, R.color.planning_line_chart_color_one),
                ContextCompat.getColor(context, R.color.planning_line_chart_color_two),
                Shader.TileMode.CLAMP
            )
            mPaint!!.style = Paint.Style.FILL
            mPaint!!.shader = shader

            // Continues the already stroked curve down to the bottom and back, so the closed path
            // fills the area under the line.
            mPath!!.lineTo(points[count - 1].x, bottom)
            mPath!!.lineTo(points[0].x, bottom)
            mPath!!.close()
            canvas.drawPath(mPath!!, mPaint!!)
            mPaint!!.shader = null
        }
        // Invoked after every draw, once the chart is complete.
        onDrawLine()

    }

fun setData(
    values: ArrayList<Pair<String, PointF?>>
) {
    // An empty list throws here, since index 0 is read first.
    if(values[0].second != null)
        hasPreviousValue = true

    if(values[values.size -1 ].second != null)
        hasNextValue = true

        // Pairs with a null point are dropped, which keeps mPoints and mlabels index-aligned. New
        // values are appended to whatever the lists already hold.
        values.forEach {
            if (it.second != null) {
            mPoints.add(it.second!!)
            mlabels.add(it.first)
                if (!values.isEmpty()) {
                    // Running maximum over every stored point, so mMaxY ends at the largest y
                    // seen.
                    var max = it.second!!.y
                        for (p in mPoints) {
                            val y: Float = p.y
                            if (y > max) {
                                max = y
                            }
                        }
                        mMaxY = max
                }
        }
        }
    // Adds 20 units of headroom above the highest point.
    mMaxY += 20
    invalidate()
    }
    }
