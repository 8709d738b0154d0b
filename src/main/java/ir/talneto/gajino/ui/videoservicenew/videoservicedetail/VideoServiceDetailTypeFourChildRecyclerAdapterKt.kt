/*
 * Applies the selected or unselected look to one child row, namely the background, the title and
 * time text colours, and the arrow tint, using resources from the given context.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicedetail

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import ir.talneto.gajino.R

fun setLayoutPadding(
    blendForSelectedState: Boolean,
    layoutSubject: View,
    arrow: ImageView,
    txtTitleSubject: AppCompatTextView,
    videoTime: AppCompatTextView,
    context: Context
) {
    // When selected, the row's background comes from a drawable and all three foreground views use
    // the selected_video colour; otherwise the background is plain white and they use
    // textSecondary.
    if (blendForSelectedState) {

        layoutSubject.setBackgroundResource(R.drawable.bg_detail_subject)
        txtTitleSubject.setTextColor(context.resources.getColor(R.color.selected_video))
        videoTime.setTextColor(context.resources.getColor(R.color.selected_video))
        arrow.setColorFilter(context.resources.getColor(R.color.selected_video))
    } else {
        layoutSubject.setBackgroundColor(context.resources.getColor(R.color.white))
        txtTitleSubject.setTextColor(context.resources.getColor(R.color.textSecondary))
        videoTime.setTextColor(context.resources.getColor(R.color.textSecondary))
        arrow.setColorFilter(context.resources.getColor(R.color.textSecondary))
    }
}
