/*
 * Hosts four video pages in a tabbed ViewPager and opens overlay fragments from deep links and
 * payment callbacks. onCreate builds the pager through setPager, and setPager runs again whenever
 * the view model reports active. currentSelectedPageIndex tracks the shown page, so the
 * page-change listener can pause the old page and resume the new one, and back presses are offered
 * to that page first. handleIntent turns an intent's URI or extras into an action. handleDeepLink
 * maps that action to a fragment, which is added to the back stack in one of three containers.
 */
package ir.talneto.gajino.ui.videoservice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import ir.talneto.gajino.R
import ir.talneto.gajino.interfaces.FragmentLifeCycle
import ir.talneto.gajino.model.data.dto.PaymentResponse
import ir.talneto.gajino.model.data.dto.User
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.WebViewFragment
import ir.talneto.gajino.ui.library.LibraryFragment
import ir.talneto.gajino.ui.note.NoteFragment
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.ui.payment.PurchaseReportFragment
import ir.talneto.gajino.ui.payment.TransactionsListFragment
import ir.talneto.gajino.ui.profile.ProfileFragment
import ir.talneto.gajino.ui.profile.faq.FAQFragment
import ir.talneto.gajino.ui.profile.setting.SettingFragment
import ir.talneto.gajino.ui.profile.ticket.TicketsFragment
import ir.talneto.gajino.ui.selfexam.SelfExamFragment
import ir.talneto.gajino.ui.videoservice.course.CourseFragment
import ir.talneto.gajino.ui.videoservice.examnight.ExamNightVideoFragment
import ir.talneto.gajino.ui.videoservice.learn.LearnFragment
import ir.talneto.gajino.ui.videoservice.solveExam.SolveExamFragment
import ir.talneto.gajino.widget.ToolBar
import ui.profile.editprofile.EditProfileFragment

class VideoServiceActivityOld : AppCompatActivity() {
    
    private lateinit var pagerAdapter: PagerAdapter
    private lateinit var viewModel: VideoServiceViewModelOld
    
    /**
     * Position in the adapter's list of the page treated as current. It must stay within 0..3
     * because setPager always adds four pages; onCreate resets it to 2 before the first setPager
     * call.
     */
    var currentSelectedPageIndex = 3
    
    private val firebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Opens on the third page, the SolveExamFragment page.
        currentSelectedPageIndex = 2
        setContentView(R.layout.activity_video_service)
        viewModel = ViewModelProvider(this).get(VideoServiceViewModelOld::class.java)
        
        findViewById<ToolBar>(R.id.tool_bar).setTitle("سرویس ویدئویی")
        findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener { onBackPressed() }
        
        // When the view model reports true, the pager is rebuilt: a new adapter and four new
        // fragments are created, and the tab at currentSelectedPageIndex is selected again, so the
        // user stays on the same page.
        viewModel.isActive().observe(this) { isActive ->
            if (isActive == true) {
                setPager()
            }
        }
        // Built here unconditionally as well, so a true emission from isActive builds the pager a
        // second time.
        setPager()
        
        viewModel.getTopMenu()
        // The listener stays on the same ViewPager across rebuilds. It reads the pagerAdapter
        // field at call time, so it always uses the newest adapter.
        findViewById<ViewPager>(R.id.pager).setOnPageChangeListener(pageChangeListener)
        
        firebaseAnalytics.setCurrentScreen(
            this,
            "VideoServiceActivity",
            VideoServiceActivityOld::class.java.simpleName
        )
    }
    
    /**
     * The adapter is attached while still empty and filled afterwards. Each title must be added in
     * the same order as its fragment, because getPageTitle and getItem index both lists by the
     * same position.
     */
    private fun setPager() {
        pagerAdapter = PagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.pager).adapter = pagerAdapter
        
        pagerAdapter.addFragment(CourseFragment())
        pagerAdapter.getTitle("دوره")
        pagerAdapter.addFragment(ExamNightVideoFragment())
        pagerAdapter.getTitle("شب امتحانی")
        pagerAdapter.addFragment(SolveExamFragment())
        pagerAdapter.getTitle("حل آزمون")
        pagerAdapter.addFragment(LearnFragment())
        pagerAdapter.getTitle("آموزشی")
        
        
        // Tells the ViewPager its page count changed from 0 to 4. setupWithViewPager below builds
        // tabs from this count and these titles, so it must come after this call.
        pagerAdapter.notifyDataSetChanged()
        findViewById<TabLayout>(R.id.tabLayout_service).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        // Selecting the tab also moves the ViewPager to that page. The !! throws if
        // currentSelectedPageIndex is not below the tab count.
        findViewById<TabLayout>(R.id.tabLayout_service).getTabAt(currentSelectedPageIndex)!!.select()
        
        
        for (i in 0 until findViewById<TabLayout>(R.id.tabLayout_service).tabCount) {
            // The TabLayout's first child is the strip that holds one view per tab. Each tab gets
            // 10 raw pixels of left, top and right margin.
            val tab = (findViewById<TabLayout>(R.id.tabLayout_service).getChildAt(0) as ViewGroup).getChildAt(i)
            val p = tab.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(10, 10, 10, 0)
            tab.requestLayout()
        }
        
    }
    
    /**
     * Adds the fragment on top of whatever is in the container, leaving it in place. The 0 exit
     * and pop-enter animations keep the covered content still, and a null name falls back to
     * "Fragment" for both the back-stack entry and the tag.
     */
    fun pushFragment(fragment: Fragment?, name: String?) {
        val supportFragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.sliding_up_animator,
            0,
            0,
            R.anim.sliding_down_animator
        )
        fragmentTransaction.addToBackStack(name ?: "Fragment")
        fragmentTransaction.add(ir.gajino.myket.R.id.container, fragment!!, name ?: "Fragment")
        fragmentTransaction.commitAllowingStateLoss()
    }
    
    /**
     * replace removes the fragments currently in roo_video; popping the back-stack entry brings
     * them back. The covered content fades out and back in.
     */
    fun pushFullFragment(fragment: Fragment?, name: String?) {
        val supportFragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.sliding_up_animator,
            R.anim.fade_out_animator,
            R.anim.fade_in_animator,
            R.anim.sliding_down_animator
        )
        fragmentTransaction.addToBackStack(name ?: "Fragment")
        fragmentTransaction.replace(R.id.roo_video, fragment!!, name ?: "Fragment")
        fragmentTransaction.commitAllowingStateLoss()
    }
    
    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        // The old page is paused before the new one resumes, and only then is the index updated.
        // Each page fragment must implement FragmentLifeCycle, or the cast throws.
        override fun onPageSelected(newPosition: Int) {
            val fragmentToHide: FragmentLifeCycle =
                pagerAdapter.getItem(currentSelectedPageIndex) as FragmentLifeCycle
            fragmentToHide.onPauseFragment()
            
            val fragmentToShow: FragmentLifeCycle = pagerAdapter.getItem(newPosition) as FragmentLifeCycle
            fragmentToShow.onResumeFragment()
            
            currentSelectedPageIndex = newPosition
        }
        
        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
        
        }
        
        override fun onPageScrollStateChanged(arg0: Int) {
        
        }
        
    }
    
    
    /**
     * Three sources are checked in order: a URI whose authority is "payment", a URI carrying an
     * action query parameter, and finally the intent's action and value extras.
     */
    fun handleIntent(intent: Intent) {
        val data: Uri? = intent.data
        if (data != null) {
            val scheme: String? = data.getAuthority()
            if (null != scheme && scheme == "payment") {
                val paymentResponse = PaymentResponse()
                // Both numeric fields share one try. A missing or non-numeric PackageDetailId
                // therefore also leaves status unset, while the string fields below are still
                // copied, possibly as null.
                try {
                    paymentResponse.packageDetailId = data.getQueryParameter("PackageDetailId")!!.toLong()
                    paymentResponse.status = data.getQueryParameter("status")!!.toInt()
                } catch (e: Exception) {
                }
                paymentResponse.orderId = data.getQueryParameter("OrderId")
                paymentResponse.rrn = data.getQueryParameter("RRN")
                paymentResponse.terminalNo = data.getQueryParameter("TerminalNo")
                paymentResponse.hashCardNumber = data.getQueryParameter("HashCardNumber")
                paymentResponse.tspToken = data.getQueryParameter("TspToken")
                // Pops back to and including the entry named "InvoiceFragment", then lays the
                // purchase report over the whole screen.
                supportFragmentManager.popBackStack("InvoiceFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                showFullFragment(
                    PurchaseReportFragment.newInstance(paymentResponse),
                    "PurchaseReportFragment"
                )
                return
            }
            val action = data.getQueryParameter("action")
            if (action != null) {
                val value = data.getQueryParameter("value")
                // A missing value becomes an empty string, so view_url would get "" as its
                // address.
                handleDeepLink(action, value ?: "")
                return
            }
        }
        // Reached when there is no URI, or the URI has neither a payment authority nor an action
        // parameter. Both extras must be present here.
        val action = intent.getStringExtra("action")
        val value = intent.getStringExtra("value")
        handleDeepLink(action!!, value!!)
    }
    
    private fun handleDeepLink(action: String?, value: String) {
        // An empty action is ignored. Actions not listed below also fall through the when and do
        // nothing.
        if (TextUtils.isEmpty(action)) return
        when (action) {
            "self_exam" -> pushFragment(SelfExamFragment.newInstance(), "SelfExamFragment")
            "profile" -> pushFragment(ProfileFragment(), ProfileFragment::class.java.simpleName)
            "faq" -> pushFullFragment(FAQFragment(), FAQFragment::class.java.simpleName)
            "notes" -> pushFragment(NoteFragment.newInstance(), "NoteFragment")
            "contact_us" -> pushFullFragment(TicketsFragment(), TicketsFragment::class.java.simpleName)
            "library" -> pushFragment(LibraryFragment(), LibraryFragment::class.java.simpleName)
            "edit_profile" -> pushFullFragment(
                EditProfileFragment.newInstance(User()),
                EditProfileFragment::class.java.simpleName
            )
            
            "packages" -> {
                val dialog: AlertDialog = BuyPackageDialogFragment()
                // The dialog is not shown while the activity is finishing.
                if (!isFinishing) {
                    dialog.show(supportFragmentManager, "BuyPackageDialogFragment")
                }
            }
            "view_url" -> {
                pushFullFragment(
                    WebViewFragment.newInstance(value, null),
                    WebViewFragment::class.java.simpleName
                )
            }
            
            "settings" -> pushFullFragment(SettingFragment(), SettingFragment::class.java.simpleName)
            "transactions" -> pushFullFragment(TransactionsListFragment(), TransactionsListFragment::class.java.simpleName)
        }
    }
    
    
    override fun onBackPressed() {
        val fragmentLifeCycle: FragmentLifeCycle? = pagerAdapter.getItem(currentSelectedPageIndex) as FragmentLifeCycle?
        if (fragmentLifeCycle == null) {
            super.onBackPressed()
            return
        }
        // The current pager page decides first. Only when it returns true does the activity's
        // default back handling run (popping the back stack or finishing). This holds even while
        // an overlay fragment is showing.
        if ((fragmentLifeCycle as FragmentLifeCycle).onBackPressed()) {
            super.onBackPressed()
        }
    }
    
    /**
     * Works like pushFullFragment, but adds into root_container instead of replacing its content,
     * so the screen stays beneath the new fragment.
     */
    fun showFullFragment(fragment: Fragment?, name: String?) {
        val supportFragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.sliding_up_animator,
            R.anim.fade_out_animator,
            R.anim.fade_in_animator,
            R.anim.sliding_down_animator
        )
        fragmentTransaction.addToBackStack(name ?: "Fragment")
        fragmentTransaction.add(R.id.root_container, fragment!!, name ?: "Fragment")
        fragmentTransaction.commitAllowingStateLoss()
    }
    
    /**
     * Hides the toolbar row and the tabs. No method in this class makes them visible again.
     */
    fun hideUi() {
        findViewById<RelativeLayout>(R.id.rl_toolbar).visibility = View.GONE
        findViewById<TabLayout>(R.id.tabLayout_service).visibility = View.GONE
    }
}
