package ir.talneto.gajino.ui.planningservice.onboarding

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PlanningOnboardingVPAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    // Fragments instantiated so far, keyed by position
    private val registeredFragments = SparseArray<Fragment>()

    /**
     * Return the fragment that will be displayed.
     *
     * @param position
     * - position of item in list
     * @return Fragment
     * - Return the Fragment associated with a specified position.
     */
    override fun getItem(position: Int): Fragment {
        // Fallback for positions outside 0–3. getCount() returns 4, so the pager only ever asks
        // for 0–3.
        var fragment = Fragment()
        when (position) {

            0 -> {

                // The !! throws a NullPointerException if newInstance() returns null.
                fragment = PlanningIntroSlideOneFragment.newInstance()!!
            }

            1 -> {

                fragment = PlanningIntroSlideTwoFragment.newInstance()!!
            }

            2 -> {

                fragment = PlanningIntroSlideThreeFragment.newInstance()!!
            }

            3 -> {

                fragment = PlanningIntroSlideFourFragment.newInstance()!!
            }

        }

        return fragment

    }

    /**
     * Get the number of fragments that will be displayed.
     *
     * @return int
     */
    override fun getCount(): Int {
        // Must match the number of branches in getItem(), or the pager shows blank fallback
        // fragments.
        return 4
    }

    /**
     * The base class may hand back a fragment the FragmentManager already holds, without calling
     * getItem(). Recording what super returns keeps the map pointing at the live instance.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

}
