/*
 * Draws a dotted line through the view's center, vertical when orientation is 1 and horizontal for
 * any other value. The constructors read orientation, gap, size and color from XML attributes,
 * then init() bakes them into one paint whose path effect stamps filled circles along the line,
 * and onDraw just draws that line. Attributes must be read before init(), because later changes to
 * the fields do not reach the paint.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.annotation.RequiresApi

import ir.talneto.gajino.R

class CustomDashLine : View {
    /**
     * Without attributes, all four settings are still 0 when init() runs.
     */
    constructor(context: Context?) : super(context) {
        init()
    }

    private fun init() {
        val mPaint = Paint()
        this.mPaint = mPaint
        mPaint.color = color
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = 1f
        // dots of the given size repeated every gap pixels
        val path = Path()
        // size is the circle radius: size 3 with gap 10 gives 6 px dots whose centers are 10 px
        // apart.
        path.addCircle(0f, 0f, size.toFloat(), Path.Direction.CW)
        mPaint.pathEffect =
            PathDashPathEffect(path, gap.toFloat(), 0f, PathDashPathEffect.Style.TRANSLATE)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = mPaint
        // Every constructor calls init(), so mPaint is set by the time onDraw runs; the check only
        // satisfies the nullable type.
        if (paint != null) {
            if (orientation == 1) {
                canvas.drawLine(
                    (width / 2).toFloat(),
                    0f,
                    (width / 2).toFloat(),
                    height.toFloat(),
                    paint
                )
            } else {
                canvas.drawLine(
                    0f,
                    (height / 2).toFloat(),
                    width.toFloat(),
                    (height / 2).toFloat(),
                    paint
                )
            }
        }
    }

    private var orientation = 0
    private var gap = 0
    private var size = 0
    private var color = 0
    private var mPaint: Paint? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray =
            context!!.theme.obtainStyledAttributes(attrs, R.styleable.CustomDashLine, 0, 0)
        // Missing attributes fall back to 0, and finally recycles the TypedArray even if a read
        // throws.
        try {
            orientation = typedArray.getInteger(R.styleable.CustomDashLine_orientation, 0)
            gap = typedArray.getInteger(R.styleable.CustomDashLine_gap, 0)
            size = typedArray.getInteger(R.styleable.CustomDashLine_size, 0)
            color = typedArray.getColor(R.styleable.CustomDashLine_color, 0)
        } finally {
            typedArray.recycle()
        }
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Passing defStyleAttr lets a theme style supply values before the zero fallbacks apply.
        val typedArray =
            context!!.theme.obtainStyledAttributes(attrs, R.styleable.CustomDashLine, defStyleAttr, 0)
        try {
            orientation = typedArray.getInteger(R.styleable.CustomDashLine_orientation, 0)
            gap = typedArray.getInteger(R.styleable.CustomDashLine_gap, 0)
            size = typedArray.getInteger(R.styleable.CustomDashLine_size, 0)
            color = typedArray.getColor(R.styleable.CustomDashLine_color, 0)
        } finally {
            typedArray.recycle()
        }
        init()
    }
}
