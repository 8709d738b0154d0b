/*
 * Opens or closes an ExpandableLayout and switches the arrow icon to match: up when open, down
 * when closed.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicedetail

import androidx.appcompat.widget.AppCompatImageView
import ir.talneto.gajino.R
import net.cachapa.expandablelayout.ExpandableLayout

internal fun expand(
    expand: Boolean,
    expandableLayout: ExpandableLayout,
    arrow: AppCompatImageView,
) {
    if (!expand) {
        expandableLayout.collapse()
        arrow.setImageResource(R.drawable.ic_baseline_arrow_down)
    } else {
        expandableLayout.expand()
        arrow.setImageResource(R.drawable.ic_baseline__arrow_up)
    }
}
