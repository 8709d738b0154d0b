/*
 * Shows the entry screen of the planning service. onCreateView inflates the data-bound layout and
 * stores it in binding, and onViewCreated then sets up the toolbar and buttons through
 * requireView(). The close icon triggers the activity's back handling. The go button opens the
 * calendar screen through MainActivity and saves a boolean setting.
 */
package ir.talneto.gajino.ui.planningservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import app.MainActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentPlanningServiceBinding
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarFragment
import ir.talneto.gajino.util.CommonUtils

class PlanningServiceFragment : Fragment() {

    private lateinit var binding: FragmentPlanningServiceBinding


    override fun onCreateView(
        inflater: LayoutInflater,

        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_planning_service,
                container,
                false
            )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen(
            "PlanningServiceFragment",
            PlanningServiceFragment::class.java
        );

        // Views are looked up by id on the inflated root, not read from binding, so these ids must
        // exist in fragment_planning_service.
        requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view)
            .setText(getString(R.string.curriculum))
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException on tap.
        requireView().findViewById<AppCompatButton>(R.id.go_btn).setOnClickListener {
            (requireActivity() as MainActivity).showFullFragment(
                PlanningServiceCalendarFragment(),
                PlanningServiceCalendarFragment::class.java.simpleName
            )

            // The flag is written only after the calendar fragment has been requested, and it is
            // stored as true under PLANNING_SERVICE_FIRST_PAGE.
            SettingHelper.putBoolean(
                requireActivity(),
                SettingHelper.PLANNING_SERVICE_FIRST_PAGE,
                true
            )
        }
        setObservers()
    }

    private fun setObservers() {

    }


    private fun initVoucherRecycler() {


    }
}
