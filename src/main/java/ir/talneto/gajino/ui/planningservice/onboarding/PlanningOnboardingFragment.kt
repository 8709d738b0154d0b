/*
 * Presents the planning guide as a dialog whose pager holds the slide fragments from
 * PlanningOnboardingVPAdapter. The next button advances one page at a time and dismisses the
 * dialog on the last page. Its label switches to the done text whenever the last page becomes
 * current, whether reached by swipe or by button. The close icon dismisses the dialog from any
 * page, and onStart sizes the window to 90% of the screen width.
 */
package ir.talneto.gajino.ui.planningservice.onboarding

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import ir.talneto.gajino.R

/** The planning guide: four slides paged by swipe or the next button; the last one closes it. */
class PlanningOnboardingFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Clears the default dialog window background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_planning_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.planning_onboarding_pager)
        val nextButton = view.findViewById<AppCompatButton>(R.id.planning_onboarding_next)
        // childFragmentManager nests the slide fragments under this dialog, so they follow its
        // lifecycle.
        val adapter = PlanningOnboardingVPAdapter(childFragmentManager)
        pager.adapter = adapter

        // With four pages, position 3 shows the done text and positions 0 to 2 show next.
        fun updateButton(position: Int) {
            nextButton.setText(
                if (position == adapter.count - 1) R.string.planning_intro_done else R.string.planning_intro_next
            )
        }
        // Called once by hand because the listener only reports later page changes, not the page
        // already shown.
        updateButton(pager.currentItem)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateButton(position)
            }
        })
        nextButton.setOnClickListener {
            // With four pages, a tap on page 3 dismisses the dialog; on any earlier page it moves
            // one page forward.
            if (pager.currentItem < adapter.count - 1) pager.currentItem = pager.currentItem + 1
            else dismiss()
        }
        view.findViewById<AppCompatImageView>(R.id.planning_onboarding_close).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // On a screen 1080 px wide this gives 972 px. The height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
