/*
 * A Spotlight shape that always draws one fixed rounded rectangle with 15 px corners, ignoring the
 * given point and animation value, and reusing Circle's default duration and interpolator.
 */
package ir.talneto.gajino.util

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.Shape

class Rectangle
    (
    private val rect: RectF,
    override val duration: Long = Circle.DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = Circle.DEFAULT_INTERPOLATOR
) : Shape {
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        canvas.drawRoundRect(
            rect,
            15f,
            15f,
            paint
        )
    }
}
