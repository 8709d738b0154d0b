/*
 * Runs a three-page ViewPager of intro texts, with a row of dots marking the current page. pages
 * sets the page count, the dot count and which page is last. Only the last page shows the read and
 * accept buttons. Reading opens OnlineExamTermsDialog as a child dialog, and accepting writes two
 * flags through SettingHelper before going back.
 */
package ir.talneto.gajino.ui.onlineexam.enter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentEnterOnlineExamBinding
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.onlineexam.dialogs.OnlineExamTermsDialog
import ir.talneto.gajino.util.UiUtil

/**
 * Shown before the first online exam: a few pages about the exam, the last of which shows the
 * terms and accepts them. Accepting stores that the terms were accepted and this page was seen,
 * then goes back to the exam list. A user who already has a candidate code (hasCandidateCode)
 * starts on the terms page.
 */
class EnterOnlineExamFragment : Fragment() {

    /**
     * Set in onCreateView and read in onViewCreated, so it can't be used before the view exists.
     */
    private lateinit var binding: FragmentEnterOnlineExamBinding
    private var hasCandidateCode = false
    /**
     * String resource ids in page order. The last entry is the terms page, and onViewCreated and
     * PagesAdapter both treat index pages.size - 1 as that page.
     */
    private val pages = intArrayOf(R.string.online_exam_intro_1, R.string.online_exam_intro_2, R.string.online_exam_terms_page)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments mean no candidate code.
        hasCandidateCode = arguments?.getBoolean(ARG_HAS_CANDIDATE_CODE) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_enter_online_exam, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.img_close)?.setOnClickListener { requireActivity().onBackPressed() }
        // If the bound view is not a ViewPager, the method stops here; only the close button is
        // set, and the pager gets no adapter and no dots.
        val pager = (binding.viewPager as View) as? ViewPager ?: return
        pager.adapter = PagesAdapter()
        val dots = binding.llSliderDots
        // Dots are drawn for page 0 first; the listener redraws them on every page change.
        setDots(dots, 0)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = setDots(dots, position)
        })
        // Only on a fresh start, so a restored pager keeps its page. Setting currentItem fires
        // onPageSelected, so the dots follow; with 3 pages the jump is to index 2.
        if (hasCandidateCode && savedInstanceState == null) pager.currentItem = pages.size - 1
    }

    private fun setDots(dots: LinearLayout, selected: Int) {
        // Rebuilds every dot each time: with 1 selected out of 3, the row becomes non-active,
        // active, non-active, with 2 dp on each side of each dot.
        dots.removeAllViews()
        for (i in pages.indices) {
            val dot = ImageView(requireContext())
            dot.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), if (i == selected) R.drawable.active_dot else R.drawable.non_active_dot)
            )
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(UiUtil.dpToPx(2), 0, UiUtil.dpToPx(2), 0)
            dots.addView(dot, params)
        }
    }

    private fun acceptTerms() {
        // Both flags are written before onBackPressed, so they are stored by the time this screen
        // closes.
        SettingHelper.putBoolean(requireContext(), SettingHelper.PREFS_IS_ONLINE_EXAM_CONDITION_ACCEPTED, true)
        SettingHelper.putBoolean(requireContext(), SettingHelper.PREFS_DID_ENTERED_CANDIDATE_CODE_PAGE, true)
        requireActivity().onBackPressed()
    }

    private inner class PagesAdapter : PagerAdapter() {
        override fun getCount(): Int = pages.size

        /**
         * instantiateItem returns the page view itself as its key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = LayoutInflater.from(container.context).inflate(R.layout.item_enter_online_exam_page, container, false)
            page.findViewById<TextView>(R.id.page_text).setText(pages[position])
            val isTermsPage = position == pages.size - 1
            page.findViewById<TextView>(R.id.read_terms_button).apply {
                visibility = if (isTermsPage) View.VISIBLE else View.GONE
                // Listeners are set on every page, but the buttons stay GONE except on the last
                // one. The dialog goes to the child fragment manager, tagged with its class name.
                setOnClickListener { OnlineExamTermsDialog().show(childFragmentManager, OnlineExamTermsDialog::class.java.simpleName) }
            }
            page.findViewById<TextView>(R.id.accept_terms_button).apply {
                visibility = if (isTermsPage) View.VISIBLE else View.GONE
                setOnClickListener { acceptTerms() }
            }
            // The page has to be added to the container here; destroyItem removes that same view.
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    companion object {
        private const val ARG_HAS_CANDIDATE_CODE = "has_candidate_code"

        @JvmStatic
        fun newInstance(hasCandidateCode: Boolean) = EnterOnlineExamFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_HAS_CANDIDATE_CODE, hasCandidateCode) }
        }
    }
}
