// Small stand-in for the unserved library com.takusemba.spotlight (Spotlight).
package com.takusemba.spotlight.shape

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * The hole a target cuts into the dimmed background. Kotlin, so implementations can override the
 * two properties.
 */
interface Shape {
    /** How long the hole takes to open. */
    val duration: Long
    val interpolator: TimeInterpolator

    /** Draws the hole around [point]; [value] runs from 0 to 1 while it opens. */
    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)
}
