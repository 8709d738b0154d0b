/*
 * Shows the pages of the planning guide, each a Fragment built from the same layout. The abstract
 * base takes a drawable and two string resource ids and binds them into the inflated view. Each
 * subclass fixes its own three resources and offers a newInstance factory. Because the resources
 * go to the superclass constructor rather than into arguments, each subclass keeps a no-argument
 * constructor that the fragment manager can call when it recreates the page.
 */
package ir.talneto.gajino.ui.planningservice.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import ir.talneto.gajino.R

/** One page of the planning guide: a picture, a title and a description. */
abstract class PlanningIntroSlideFragment(
    @DrawableRes private val image: Int,
    @StringRes private val title: Int,
    @StringRes private val description: Int
) : Fragment() {

    /**
     * Inflates with attachToRoot false, because the fragment host adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_planning_intro_slide, container, false)
        // If the layout lacks slide_image, slide_title or slide_description, the lookup yields
        // null and the call on it throws.
        view.findViewById<AppCompatImageView>(R.id.slide_image).setImageResource(image)
        view.findViewById<AppCompatTextView>(R.id.slide_title).setText(title)
        view.findViewById<AppCompatTextView>(R.id.slide_description).setText(description)
        return view
    }
}

/**
 * Calendar picture with the first title and description. Where it appears in the pager is decided
 * by the adapter that creates it.
 */
class PlanningIntroSlideOneFragment : PlanningIntroSlideFragment(
    R.drawable.planning_intro_calendar, R.string.planning_intro_title_1, R.string.planning_intro_description_1
) {
    companion object {
        @JvmStatic
        fun newInstance(): Fragment? = PlanningIntroSlideOneFragment()
    }
}

class PlanningIntroSlideTwoFragment : PlanningIntroSlideFragment(
    R.drawable.planning_intro_plan, R.string.planning_intro_title_2, R.string.planning_intro_description_2
) {
    companion object {
        @JvmStatic
        fun newInstance(): Fragment? = PlanningIntroSlideTwoFragment()
    }
}

class PlanningIntroSlideThreeFragment : PlanningIntroSlideFragment(
    R.drawable.planning_intro_exam, R.string.planning_intro_title_3, R.string.planning_intro_description_3
) {
    companion object {
        @JvmStatic
        fun newInstance(): Fragment? = PlanningIntroSlideThreeFragment()
    }
}

class PlanningIntroSlideFourFragment : PlanningIntroSlideFragment(
    R.drawable.planning_intro_status, R.string.planning_intro_title_4, R.string.planning_intro_description_4
) {
    companion object {
        @JvmStatic
        fun newInstance(): Fragment? = PlanningIntroSlideFourFragment()
    }
}
