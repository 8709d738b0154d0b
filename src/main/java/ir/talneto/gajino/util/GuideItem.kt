/*
 * Describes one guide step; a null image or target is allowed.
 */
package ir.talneto.gajino.util

import android.view.View

data class GuideItem(
    val title: String,
    val description: String,
    val imageResId: Int?,
    val targetView: View?
)
