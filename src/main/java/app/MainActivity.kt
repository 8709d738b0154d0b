/*
 * Hosts the single-activity UI: a toolbar, a bottom navigation bar, an inner container for tab
 * content and a root container for full-screen pages. onCreate wires the views, analytics and push
 * identifier, re-verifies Myket purchases and installs the dashboard, then passes the launch
 * intent through onNewIntent. onNewIntent runs, in order, a browsable-link handler, the payment or
 * action deep-link handler, the Batch payload handler and a path-string router. Selecting a tab
 * clears the back stack and pushes that tab's root fragment, and setActivateMenuID drives the same
 * listener from code. onBackPressed picks between popping and switching tabs by inspecting the
 * fragment list. Star counts reach the toolbar from MainViewModel and from the companion LiveData
 * objects.
 */
package app

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.batch.android.Batch
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.microsoft.clarity.Clarity
import com.microsoft.clarity.ClarityConfig
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.app.MainViewModel
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.chains.notification.PushNotificationDecideChainNotification
import ir.talneto.gajino.model.data.dto.NotificationExtraDataModel
import ir.talneto.gajino.model.data.dto.PaymentResponse
import ir.talneto.gajino.model.data.dto.User
import ir.talneto.gajino.model.data.entity.star.StarResult
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.PackageApi
import ir.talneto.gajino.model.remote.api.PackageService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.services.ExamAnswerSenderService
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.WebViewFragment
import ir.talneto.gajino.ui.bookshelf.BookShelfFragment
import ir.talneto.gajino.ui.bookstore.BookStoreMultiselectFragment
import ir.talneto.gajino.ui.curriculum.CurriculumFragment
import ir.talneto.gajino.ui.forceupdate.ForceUpdateFragment
import ir.talneto.gajino.ui.library.LibraryFragment
import ir.talneto.gajino.ui.note.NoteFragment
import ir.talneto.gajino.ui.notification.NotificationViewModel
import ir.talneto.gajino.ui.onlineexam.OnlineExamFragment
import ir.talneto.gajino.ui.onlineexam.detail.ExamDetailFragment
import ir.talneto.gajino.ui.onlineexam.dialogs.UncompletedExamDialog
import ir.talneto.gajino.ui.onlineexam.quiz.OnlineExamQuizFragment
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.ui.payment.PurchaseReportFragment
import ir.talneto.gajino.ui.payment.TransactionsListFragment
import ir.talneto.gajino.ui.pdf.PdfNewFragment
import ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarFragment
import ir.talneto.gajino.ui.profile.ProfileFragment
import ir.talneto.gajino.ui.profile.faq.FAQFragment
import ir.talneto.gajino.ui.profile.setting.SettingFragment
import ir.talneto.gajino.ui.profile.ticket.TicketsFragment
import ir.talneto.gajino.ui.quiz.QuestionFragment
import ir.talneto.gajino.ui.quiz.ReportFragment
import ir.talneto.gajino.ui.selfexam.SelfExamFragment
import ir.talneto.gajino.ui.star.StarBottomSheet
import ir.talneto.gajino.ui.video.exo.ExoVideoViewModel
import ir.talneto.gajino.ui.videoservicenew.VideoServiceFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.setOnClickListenerWithDebounce
import ir.talneto.gajino.widget.ToolbarWidget
import ir.talneto.gajino.widget.navigationbottom.extension.gone
import ir.talneto.gajino.widget.navigationbottom.extension.visible
import ui.dashboard.DashboardFragment
import ui.profile.editprofile.EditProfileFragment
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragments reach this activity to push pages, switch tabs, register back handlers and report
 * video progress, so most public methods here exist for callers outside the class.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Lesson position held per activity instance; resetPos sets it back to 0 together with the
     * shared chapter position.
     */
    var lessonCurrentPos = 0

    companion object {
        const val TAG = "MainActivity"
        /**
         * Menu IDs are stored in ACTIVE_MENU_ID and mapped to tabs by setActivateMenuID. Only
         * ID_LIBRARY, ID_VIDEOS and ID_QUIZ have their own tab there; ID_DASHBOARD, ID_HOME and
         * any other value select the home tab.
         */
        const val ID_LIBRARY = 0
        const val ID_VIDEOS = 1
        const val ID_DASHBOARD = 2
        const val ID_QUIZ = 3
        const val ID_HOME = 4
        /**
         * Chapter position lives in the companion, so every MainActivity instance in the process
         * shares it, and it outlives activity recreation.
         */
        var chapterCurrentPos: Int = 0
        /**
         * Carries a delta, not a total. The observer in onCreate adds it to the number shown in
         * the toolbar: with "12" shown, posting 3 displays "15". Because it is in the companion,
         * any code in the process can post to it.
         */
        var refreshUserStar = MutableLiveData<Int>()
        /**
         * Only the fact that a value arrives matters. The observer registered in onResume ignores
         * the value and re-fetches the user's base info.
         */
        var resetUserStar = MutableLiveData<Boolean>()
    }

    private lateinit var mViewModel: MainViewModel
    private lateinit var toolbar: ToolbarWidget
    /**
     * Keyed by back stack entry name. onBackPressed consults only the listener registered under
     * the current top entry's name. onDestroy sets this to null, after which adding and removing
     * listeners do nothing.
     */
    private var onBackPressedListeners: HashMap<String, OnBackPressedListener>? = null
    private lateinit var bottomNavigation: BottomNavigationView
    /**
     * Written by setActivateFragment, which accepts only IDs 0 to 5 from BaseFragment instances,
     * and by setActivateMenuID.
     */
    private var ACTIVE_MENU_ID = ID_DASHBOARD
    private lateinit var notificationViewModel: NotificationViewModel
    private lateinit var exoViewModel: ExoVideoViewModel
    /**
     * Holds the navigation item view that is currently enlarged. The selection listener scales it
     * back to 1 before enlarging the newly selected view.
     */
    var previousSelectedView: View? = null

    /**
     * From API 23, a missing permission triggers a request with request code 1 and the method
     * returns false at once; the user's answer arrives later, asynchronously. Below API 23
     * permissions are granted at install time, so it returns true. onCreate ignores the returned
     * value.
     */
    private fun checkPermissionForStorage(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission is granted")
            true
        } else {
            Log.v(TAG, "Permission is revoked")
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
            false
        }
    } else {
        Log.v(TAG, "Permission is granted")
        true
    }


    /**
     * Back handling runs in a fixed order. First a landscape check, then the listener registered
     * under the top back stack entry's name, then every added fragment that implements
     * OnBackPressedListener. After that come rules based on the last fragment in the list and the
     * one below it. The first step that consumes the press ends the method.
     */
    @SuppressLint("SourceLockedOrientationActivity", "ResourceType")
    override fun onBackPressed() {
        // Pressing back in landscape only rotates to portrait. The press is consumed, so the user
        // stays on the same page.
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            CommonUtils.setPortraitOrientation(this)
            return
        }
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // A registered listener returning true consumes the press. Returning false lets the
        // fragment scan and the navigation rules below run.
        if (onBackPressedListeners != null && !onBackPressedListeners!!.isEmpty()) {
            val listener = onBackPressedListeners!![lastFragmentName]
            if (listener != null) {
                if (listener.onBackPressed()) {
                    return
                }
            }
        }

        // Fragments are checked in the manager's order, and the first one returning true wins.
        // This can include fragments that already had a chance above, through their registered
        // listener.
        val fragments = supportFragmentManager.fragments
        for (f in fragments) {
            if (f is OnBackPressedListener) {
                if (f.onBackPressed()) {
                    return
                }
            }
        }

        // The last added fragment is treated as the visible one for the rules that follow.
        val lastFragment = fragments[fragments.size - 1]
        if (lastFragment is ProfileFragment) {
            super.onBackPressed()
        } else if (fragments.size > 1 && fragments[fragments.size - 2] is DashboardFragment) {
            if (lastFragment !is BookShelfFragment && lastFragment !is CurriculumFragment && lastFragment !is OnlineExamFragment && lastFragment !is SelfExamFragment && lastFragment !is BookStoreMultiselectFragment && lastFragment !is VideoServiceFragment) {
                super.onBackPressed()
            } else {
                setActivateMenuID(ID_DASHBOARD)
            }
        } else if (lastFragment is ExamDetailFragment || lastFragment is OnlineExamQuizFragment) {
            super.onBackPressed()
            pushFragmentWithoutAnimation(OnlineExamFragment.newInstance(), "OnlineExamFragment")
        } else if (fragments.size > 1 && fragments[fragments.size - 2] is BookShelfFragment && lastFragment is PdfNewFragment) {
            setActivateMenuID(ID_LIBRARY)
        } else if (lastFragment is BookShelfFragment || lastFragment is CurriculumFragment || lastFragment is OnlineExamFragment || lastFragment is SelfExamFragment || lastFragment is BookStoreMultiselectFragment) {
            setActivateMenuID(ID_DASHBOARD)
        } else if (lastFragment is SelfExamFragment) {
            pushFragmentWithoutAnimation(DashboardFragment.newInstance(), "DashboardFragment")
            setActivateMenuID(ID_DASHBOARD)
            super.onBackPressed()
        } else if (lastFragment is QuestionFragment && fragments.filter { it.javaClass == SelfExamFragment::class.java }.isNotEmpty() && (fragments.filter { it.javaClass == ReportFragment::class.java }).isEmpty()) {
            setActivateMenuID(ID_DASHBOARD)
        } else if (lastFragment is QuestionFragment && fragments.filter { it.javaClass == CurriculumFragment::class.java }.isNotEmpty() && (fragments.filter { it.javaClass == ReportFragment::class.java }).isEmpty()) {
            setActivateMenuID(ID_DASHBOARD)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colors the system bars before any content is set.
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorAccent)
        window.statusBarColor = ContextCompat.getColor(this, R.color.live_bg_btn)

        // Starts Clarity session capture with the project config before the layout is inflated.
        val config = ClarityConfig("YOUR_CLARITY_PROJECT_ID")
        Clarity.initialize(applicationContext, config)

        // A star result handed over by the previous screen is shown in a bottom sheet, and its
        // total is posted to refreshUserStar. The observer is registered later in this method, but
        // LiveData keeps the latest value and delivers it once the activity starts, so the total
        // is added to the toolbar count.
        if (intent.getSerializableExtra("starResult") != null) {
            val starBottomSheet = StarBottomSheet(starResult = intent.getSerializableExtra("starResult") as StarResult)
            starBottomSheet.show(supportFragmentManager, null)
            refreshUserStar.postValue((intent.getSerializableExtra("starResult") as StarResult).totalStarCount)
        }
        // The locale switch runs before setContentView, so the layout is inflated after the
        // change.
        CommonUtils.setLocale(this, "fa")
        setContentView(R.layout.activity_main)
        checkPermissionForStorage()
        settingUpCustomUserId()
        // Getting the wrapper asserts it is non-null. Only purchases whose developer payload
        // equals the stored phone number are re-verified; purchases made under another number are
        // skipped. With no stored number, only purchases with an empty payload match.
        val paymentWrapper = MyketPaymentWrapper.getInstance(application)!!;
        paymentWrapper.queryInventory { result, inv ->
            val userId = SettingHelper.getString(application, SettingHelper.USER_PHONE_NUMBER, "")
            if (result.isSuccess) {
                inv.allPurchases.filter { it -> it.developerPayload == userId }.forEach { purchased ->
                    MyketPaymentWrapper.verifyMyketPayment(purchased)
                }
            }

        }

        toolbar = findViewById(ir.gajino.myket.R.id.toolbar)
        toolbar.prepareTitle()
        val shadowToolbar = Shadow()
            .setElevation(10)
        shadowToolbar.setAsBackgroundOf(toolbar)
        // The map exists only from this point, so addOnBackPressedListener calls made earlier do
        // nothing.
        onBackPressedListeners = HashMap()
        bottomNavigation = findViewById(R.id.bottomNavigation)

        // بدون پس‌زمینه
        bottomNavigation.itemRippleColor = null
        // The listener must be in place before the next line selects home, so that the selection
        // runs the home branch.
        setBottomNavigation()
        bottomNavigation.selectedItemId = R.id.item_home
        var extraData = intent.getStringExtra("deepLink")
        // Path strings from the "deepLink" extra go to the same router used for the "data" extra
        // in onNewIntent.
        extraData?.let { checkUrl(it) }
        // Runs only on a fresh start. After recreation the FragmentManager restores its fragments
        // itself, and adding the dashboard again would stack a duplicate.
        if (savedInstanceState == null) {
            val f = DashboardFragment.newInstance()
            val fm = supportFragmentManager
            if (f.isAdded && fm.findFragmentByTag("DashboardFragment") == null) {
                val transaction = fm.beginTransaction()
                fm.executePendingTransactions()
                transaction.remove(f)
                transaction.commitAllowingStateLoss()
            }
            // replace puts the dashboard into the inner container under the tag
            // "DashboardFragment" without a back stack entry, so it remains the base beneath
            // pushed pages. The guide button and refreshDashboardLastVideo look it up by this tag.
            addFragment(f, "DashboardFragment")
            // The cast needs a fragment with that tag to exist when tapped. The guide only opens
            // while that fragment is visible.
            toolbar.findViewById<AppCompatImageView>(R.id.guide_img).setOnClickListenerWithDebounce {
                val tag = "DashboardFragment"
                val fragmentTag = supportFragmentManager.findFragmentByTag(tag) as DashboardFragment
                if (fragmentTag.isVisible) {
                    fragmentTag.showGuide(true)
                }
            }
        }

        // Installs the navigation listener again with the same behaviour.
        updateMenu()
        if (savedInstanceState == null) {
            // The launch intent goes through the same routing as later intents, so links, payment
            // callbacks and push payloads also work on a cold start. Skipping this on recreation
            // keeps a restored activity from navigating a second time.
            onNewIntent(intent)
            if (intent.getBooleanExtra("extra_key_show_update_confirm", false)) {
                val downloadLink = intent.getStringExtra("extra_key_download_link")
                showUpdateConfirm(this, downloadLink)
            }
            // -1 means no unfinished exam was passed; any other ID offers to resume it.
            val uncompletedExamId = intent.getLongExtra("uncompleted_exam_id", -1)
            if (uncompletedExamId != -1L) {
                showContinueExamDialog(uncompletedExamId)
            }
        }
        // These ViewModels are scoped to the activity, so they survive rotation, and fragments can
        // obtain the same instances through the activity.
        mViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        notificationViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        exoViewModel = ViewModelProvider(this)[ExoVideoViewModel::class.java]
        // Lets the view model request an activity start without holding a reference to this
        // activity.
        mViewModel.startActivityEvent.observe(this, Observer {
            it?.let {
                this.startActivity(it)
            }
        })

        toolbar.profileIconImageView.setOnClickListener {
            showFullFragment(ProfileFragment(), "ProfileFragment")
        }

        // Opens tickets when the unread-ticket data says the user has tickets; otherwise,
        // including before that data loads, it opens the FAQ.
        toolbar.supportLayoutView.setOnClickListener {
            if (mViewModel.unreadTicketsLiveData.value != null && mViewModel.unreadTicketsLiveData.value!!.hasTicket) {
                pushFullFragment(TicketsFragment.newInstance(), TicketsFragment::class.simpleName)
            } else {
                pushFullFragment(FAQFragment(), FAQFragment::class.java.simpleName)
            }
        }

        mViewModel.endExamLiveData.observe(this, Observer {

        })

        // The fetch result arrives through userMutableLiveData. The observer below writes the star
        // count to the toolbar and stores it as an Int in SettingHelper, but only when the count
        // is non-null.
        mViewModel.getUserBaseInfo()
        mViewModel.userMutableLiveData.observe(this, Observer {
            it.starCount?.let { starCount ->
                toolbar.findViewById<AppCompatTextView>(R.id.star_count).text = it.starCount.toString()
                SettingHelper.putInt(this, SettingHelper.USER_STAR_COUNT, starCount.toInt())
            }

        })

        // When the video view model reports a true status, the dashboard reloads its last-watched
        // video.
        exoViewModel.lastVideoStatus.observe(this, Observer {
            if (it == true) {
                refreshDashboardLastVideo()
            }

        })

        // Adds the posted delta to the displayed number. If the toolbar text is not an integer
        // yet, for example before user info has loaded, the update is dropped.
        refreshUserStar.observe(this, Observer {
            toolbar = findViewById(ir.gajino.myket.R.id.toolbar)
            val starCount = toolbar.findViewById<AppCompatTextView>(R.id.star_count).text.toString().toIntOrNull() ?: return@Observer
            toolbar.findViewById<TextView>(R.id.star_count).text = (starCount + it).toString()
        })

        // Shows the ticket badge with the unread message count when it is above 0 and hides it
        // otherwise. A null value leaves the badge as it is.
        mViewModel.unreadTicketsLiveData.observe(this, Observer {
            it?.let {
                if (it.countMessage > 0) {
                    findViewById<AppCompatTextView>(R.id.txtTicketCount).visible()
                    findViewById<AppCompatTextView>(R.id.txtTicketCount).text = it.countMessage.toString()
                } else {
                    findViewById<AppCompatTextView>(R.id.txtTicketCount).gone()
                }
            }
        })
        getUserNotification()
        reportUserProfileToYandex()
    }

    private fun getUserNotification() {
        // The request uses stored grade field (default 0), phone number (default "") and user ID.
        // The observer then shows the new-notification dot whenever a non-null notification is
        // present.
        val gradeFieldId = SettingHelper.getLong(this, SettingHelper.GRADE_FIELD_ID, 0)
        val phoneNumber = SettingHelper.getString(this, SettingHelper.USER_PHONE_NUMBER, "")
        val userId = CommonUtils.getUserId(this).toString()
        notificationViewModel.getUserNotification(userId, gradeFieldId, phoneNumber)

        notificationViewModel.notification.observe(this, Observer {
            if (it != null)
                toolbar.findViewById<AppCompatImageView>(R.id.img_has_new_notif).visibility = View.VISIBLE
            else
                toolbar.findViewById<AppCompatImageView>(R.id.img_has_new_notif).visibility = View.GONE
        })


    }

    /**
     * Fragments call this to refresh the badge. The result reaches the unreadTicketsLiveData
     * observer set up in onCreate.
     */
    fun refreshUnreadTicket() {
        mViewModel.getUserUnreadTicket()
    }

    /**
     * Matches exact path strings. Null and unknown paths do nothing.
     */
    private fun checkUrl(url: String?) {
        url?.let {
            when (it) {
                "/profile/contactus", "/contactus" -> {
                    pushFullFragment(FAQFragment(), "FAQFragment()")
                }
                "/onlineexam" -> {
                    // The tab switch runs first, so the exam list is pushed on top of the video
                    // tab's fresh stack.
                    setActivateMenuID(ID_VIDEOS)
                    pushFragment(OnlineExamFragment(), "OnlineExamFragment")
                }
                "/library/desk" -> {
                    pushFragment(BookShelfFragment(), "BookShelfFragment")
                    setActivateMenuID(ID_LIBRARY)
                }
                "/videocourse" -> {
                    pushFullFragment(
                        VideoServiceFragment(),
                        VideoServiceFragment::class.java.simpleName
                    )
                }
                "/profile/editprofile" -> {
                    // Waits 500 ms on the main thread, then opens the profile editor with the
                    // first user value emitted. The opened flag stops later emissions, such as
                    // star refreshes, from reopening it. The observer itself stays registered for
                    // the activity's lifetime.
                    Handler().postDelayed({
                        var opened = false
                        mViewModel.userMutableLiveData.observe(this, Observer { user ->
                            if (opened) return@Observer
                            opened = true
                            pushFullFragment(EditProfileFragment.newInstance(user), "EditProfileFragment")
                        })
                    }, 500)
                }
                "/selfexam" -> {
                    pushFragment(SelfExamFragment(), "SelfExamFragment")
                    setActivateMenuID(ID_QUIZ)
                }
                "/profile/package" -> {
                    val dialog = BuyPackageDialogFragment()
                    dialog.show(supportFragmentManager, "BuyPackageDialogFragment")
                }
                "/profile/setting/update" -> {
                    pushFullFragment(
                        ForceUpdateFragment(""),
                        "ForceUpdateFragment"
                    )
                }
                "/journey" -> {
                    // Selecting the planning item runs the listener's planning branch, as a tap
                    // would.
                    bottomNavigation.selectedItemId = R.id.item_planning
                }
            }
        }
    }

    private fun setBottomNavigation() {
        // A null tint list keeps each icon's own colors.
        bottomNavigation.itemIconTintList = null

        // متحرک‌سازی بدون دست دادن به scaleType
        val interpolator = AccelerateDecelerateInterpolator()

        // Each selection shrinks the previous item, enlarges the new one over 200 ms and then
        // swaps fragments. Returning true marks the item as selected; false, for unknown items,
        // leaves the selection unchanged.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            // برگرداندن قبلی
            previousSelectedView?.animate()
                ?.scaleX(1f)
                ?.scaleY(1f)
                ?.setDuration(200)
                ?.setInterpolator(interpolator)
                ?.start()

            // بزرگ کردن جدید
            val selectedView = bottomNavigation.findViewById<View>(item.itemId)
            // The found view may be null, and the safe calls then skip the animation.
            selectedView?.animate()
                ?.scaleX(1.1f)
                ?.scaleY(1.1f)
                ?.setDuration(200)
                ?.setInterpolator(interpolator)
                ?.start()

            previousSelectedView = selectedView

            when (item.itemId) {
                R.id.item_home -> {
                    if (toolbar != null) {
                        (toolbar.findViewById<AppCompatImageView>(R.id.guide_img)).visibility = View.VISIBLE
                    }

                    // popBackStack is asynchronous, so lastFragmentName below still reads the
                    // stack before the pops run. It is "" on an empty stack, which is not null, so
                    // a new dashboard is pushed over the base one in most cases.
                    clearBackStack()
                    if (lastFragmentName != null) {
                        pushFragmentWithoutAnimation(DashboardFragment.newInstance(), "DashboardFragment")
                    }

                    // The guide button is rebound on each tab switch so it targets the fragment of
                    // the current tab.
                    toolbar.findViewById<AppCompatImageView>(R.id.guide_img).setOnClickListenerWithDebounce {
                        val tag = "DashboardFragment"
                        val fragmentTag = supportFragmentManager.findFragmentByTag(tag) as DashboardFragment
                        if (fragmentTag.isVisible) {
                            fragmentTag.showGuide(true)
                        }
                    }
                    true
                }
                // Unlike the video, self-exam and planning tabs, this branch clears and pushes
                // even when the bookshelf is already on top.
                R.id.item_library -> {
                    (toolbar.findViewById<AppCompatImageView>(R.id.guide_img)).visibility = View.VISIBLE
                    val fragmentTag = BookShelfFragment::class.java.simpleName
                    clearBackStack()
                    pushFragmentWithoutAnimation(BookShelfFragment.newInstance(), fragmentTag)

                    toolbar.findViewById<AppCompatImageView>(R.id.guide_img).setOnClickListenerWithDebounce {
                        val tag = "BookShelfFragment"
                        val fragmentTag = supportFragmentManager.findFragmentByTag(tag) as BookShelfFragment
                        if (fragmentTag.isVisible) {
                            fragmentTag.showGuide(true)
                        }
                    }
                    true
                }
                R.id.item_videos -> {
                    toolbar.findViewById<AppCompatImageView>(R.id.guide_img).visibility = View.VISIBLE
                    // The case-insensitive check leaves an open video service untouched. The tab
                    // is still selected, because the branch returns true.
                    if (lastFragmentName != null && !lastFragmentName.equals("VideoServiceFragment", true)) {
                        clearBackStack()
                        pushFragmentWithoutAnimation(VideoServiceFragment(), "VideoServiceFragment")
                        toolbar.findViewById<AppCompatImageView>(R.id.guide_img).setOnClickListenerWithDebounce {
                            val fragmentTag =
                                supportFragmentManager.findFragmentByTag("VideoServiceFragment") as VideoServiceFragment
                            if (fragmentTag.isVisible) {
                                fragmentTag.showGuide(true)
                            }
                        }
                    }
                    true
                }
                R.id.item_self_exam -> {
                    toolbar.findViewById<AppCompatImageView>(R.id.guide_img).visibility = View.VISIBLE
                    // Unlike the video tab, this comparison is case-sensitive.
                    if (lastFragmentName != null && lastFragmentName != "SelfExamFragment") {
                        clearBackStack()
                        pushFragmentWithoutAnimation(SelfExamFragment.newInstance(), "SelfExamFragment")
                        toolbar.findViewById<AppCompatImageView>(R.id.guide_img).setOnClickListenerWithDebounce {
                            val tag = "SelfExamFragment"
                            val fragmentTag = supportFragmentManager.findFragmentByTag(tag) as SelfExamFragment
                            if (fragmentTag.isVisible) {
                                fragmentTag.showGuide(true)
                            }
                        }
                    }
                    true
                }
                R.id.item_planning -> {
                    // The planning tab hides the guide button; every other branch shows it.
                    toolbar.findViewById<AppCompatImageView>(R.id.guide_img).visibility = View.GONE
                    if (lastFragmentName != null && lastFragmentName != "PlanningServiceCalendarFragment") {
                        clearBackStack()
                        pushFragmentWithoutAnimation(
                            PlanningServiceCalendarFragment(),
                            "PlanningServiceCalendarFragment"
                        )
                    }
                    true
                }
                else -> false
            }
        }
    }

    private fun updateMenu() {
        setBottomNavigation()
    }


    /**
     * Returns a direct child of the navigation view, or null when position is out of range.
     */
    fun getBottomNavigationTab(position: Int): View? {
        return bottomNavigation.getChildAt(position)
    }

    private fun resetPos() {
        lessonCurrentPos = 0
        setCurrentPos(0)
    }

    /**
     * Gives the name of the top back stack entry, or "" when the stack is empty. The push methods
     * here always supply a name, falling back to "Fragment", so null only comes from entries added
     * elsewhere with no name. After pushFragment(x, "NoteFragment") it returns "NoteFragment".
     */
    val lastFragmentName: String?
        get() {
            val entryCount = supportFragmentManager.backStackEntryCount - 1
            var name: String? = ""
            if (entryCount > -1) {
                name = supportFragmentManager.getBackStackEntryAt(entryCount).name
            }
            return name
        }

    /**
     * Clears App's current activity only if it still points to this instance, so an activity that
     * has already resumed is not overwritten.
     */
    private fun clearReferences() {
        val currActivity = App.getInstance().currentActivity
        if (this == currActivity) App.getInstance().currentActivity = null
    }

    /**
     * Opens a "link" extra as a browsable VIEW intent. Clearing the component and selector leaves
     * resolution to the URI alone. startActivity throws ActivityNotFoundException when nothing can
     * handle the link.
     */
    private fun handleFirebaseNotificationWithLink(receivedIntent: Intent) {
        val extras = receivedIntent.extras
        if (extras != null) {
            val link = extras.getString("link")
            if (link != null) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                i.addCategory(Intent.CATEGORY_BROWSABLE)
                i.component = null
                i.selector = null
                startActivity(i)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every handler runs; none stops the others, so a single intent can trigger more than one
     * navigation. setIntent comes last, so later reads of intent, such as the update dialog's
     * negative action, see this intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleFirebaseNotificationWithLink(intent)
        handleIntent(intent)
        Batch.onNewIntent(this, intent)
        handleBatchCustomPayload(intent)
        checkUrl(intent.getStringExtra("data"))
        setIntent(intent)
    }

    /**
     * Reads the link from "lnd", the type from "tp" and JSON extra data from "ed". Missing keys
     * leave "" or null. A present key holding null fails its assertion. Only the decision chain
     * runs inside the try; its exceptions are printed and swallowed.
     */
    private fun handleBatchCustomPayload(intent: Intent) {
        val batchPushLandingData = intent.getBundleExtra("batchPushPayload")
        if (batchPushLandingData != null) {
            var linkData = ""
            var notificationExtraDataModel: NotificationExtraDataModel? = null
            var type = ""
            for (key in batchPushLandingData.keySet()) {
                if (key == "lnd") {
                    linkData = batchPushLandingData.getString(key)!!
                }
                if (key == "tp") {
                    type = batchPushLandingData.getString(key)!!
                }
                if (key == "ed") {
                    notificationExtraDataModel = Gson().fromJson(batchPushLandingData.getString(key), NotificationExtraDataModel::class.java)
                }
            }
            try {
                val decide = PushNotificationDecideChainNotification(this)
                decide.doSomething(type, linkData, notificationExtraDataModel)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onPause() {
        clearReferences()
        super.onPause()
    }

    override fun onDestroy() {
        clearReferences()
        super.onDestroy()
        // Dropping the map after super makes later listener registration calls do nothing.
        onBackPressedListeners = null
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        (application as App).checkAndSendTokenToServer()
    }


    override fun onResume() {
        super.onResume()
        // Pairs with clearReferences in onPause and onDestroy.
        App.getInstance().currentActivity = this
        updateLocale()
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Above API 26, the service starts only when the first listed process has foreground
        // importance, where a lower value means more important. Starting a service from the
        // background throws on newer platforms. API 26 and below start it after a 500 ms delay.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            val appProcesses = manager.runningAppProcesses
            if (appProcesses != null && appProcesses[0].importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                startService(Intent(this, ExamAnswerSenderService::class.java))
            }
        } else {
            Handler().postDelayed({
                startService(Intent(this, ExamAnswerSenderService::class.java))
            }, 500)
        }
        // Any value posted to resetUserStar re-fetches user info; the observer below then writes
        // the fetched star count to the toolbar.
        resetUserStar.observe(this, Observer {
            mViewModel.getUserBaseInfo()
        })
        mViewModel.userMutableLiveData.observe(this, Observer {
            toolbar = findViewById(ir.gajino.myket.R.id.toolbar)
            toolbar.findViewById<AppCompatTextView>(R.id.star_count).text = it.starCount.toString()
        })
    }

    /**
     * Reads the first configured language: the locale list from API 24, the single locale before
     * that. The locale is reapplied only when a language is present and differs from "fa".
     */
    private fun updateLocale() {
        val configuration = resources.configuration
        val currentLocale: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (configuration.locales.isEmpty) null else configuration.locales[0].language
        } else {
            configuration.locale.language
        }
        if (currentLocale != null && currentLocale != Locale("fa").language) {
            CommonUtils.setLocale(this, "fa")
        }
    }


    /**
     * Only BaseFragment instances with FRAGMENT_ID from 0 to 5 change the active menu ID. Any
     * other fragment leaves it unchanged.
     */
    fun setActivateFragment(f: Fragment?) {
        if (f is BaseFragment) {
            val fId = f.FRAGMENT_ID
            if (fId >= 0 && fId <= 5) {
                ACTIVE_MENU_ID = fId
            }
        }
    }

    fun updateToolbar() {
        toolbar.prepareTitle()
    }

    /**
     * Setting selectedItemId and then performing the item's action both go through the menu, so
     * the matching branch of the selection listener handles the fragment change.
     */
    fun setActivateMenuID(i: Int) {
        ACTIVE_MENU_ID = i
        when (i) {
            ID_LIBRARY -> {
                bottomNavigation.selectedItemId = R.id.item_library
                bottomNavigation.menu.performIdentifierAction(R.id.item_library, 0)
            }
            ID_VIDEOS -> {
                bottomNavigation.selectedItemId = R.id.item_videos
                bottomNavigation.menu.performIdentifierAction(R.id.item_videos, 0)
            }
            ID_QUIZ -> {
                bottomNavigation.selectedItemId = R.id.item_self_exam
                bottomNavigation.menu.performIdentifierAction(R.id.item_self_exam, 0)
            }
            else -> {
                bottomNavigation.selectedItemId = R.id.item_home
                bottomNavigation.menu.performIdentifierAction(R.id.item_home, 0)
            }
        }
    }

    fun setLibraryNavigation() {
        bottomNavigation.menu.performIdentifierAction(R.id.item_library, 0)
        bottomNavigation.selectedItemId = R.id.item_library
    }

    fun setVideoNavigation() {
        bottomNavigation.menu.performIdentifierAction(R.id.item_videos, 0)
        bottomNavigation.selectedItemId = R.id.item_videos
    }

    /**
     * Routes named actions; null, empty and unknown actions do nothing. "open_url" opens a custom
     * tab only when data is non-empty, while "view_url" passes data to the web view even when it
     * is null. "edit_profile" starts from an empty User. The package dialog is skipped while the
     * activity is finishing.
     */
    private fun handleDeepLink(action: String?, actionData: String?) {
        if (action.isNullOrEmpty()) return

        when (action) {
            "self_exam" -> pushFragment(SelfExamFragment.newInstance(), "SelfExamFragment")
            "open_url" -> {
                actionData.let {
                    if (!TextUtils.isEmpty(actionData)) {
                        CommonUtils.showCustomTab(this@MainActivity, actionData)
                    }
                }
            }
            "profile" -> pushFragment(ProfileFragment(), ProfileFragment::class.java.simpleName)
            "view_url" -> {
                val webViewFragment = WebViewFragment.newInstance(actionData, null)
                pushFullFragment(webViewFragment, WebViewFragment::class.java.simpleName)
            }
            "faq" -> pushFullFragment(FAQFragment(), FAQFragment::class.java.simpleName)
            "notes" -> pushFragment(NoteFragment.newInstance(), "NoteFragment")
            "contact_us" -> pushFullFragment(TicketsFragment(), TicketsFragment::class.java.simpleName)
            "library" -> pushFragment(LibraryFragment(), LibraryFragment::class.java.simpleName)
            "edit_profile" -> pushFullFragment(
                EditProfileFragment.newInstance(User()),
                EditProfileFragment::class.java.simpleName
            )
            "packages" -> {
                val buyPackageDialogFragment: AlertDialog = BuyPackageDialogFragment()
                if (!isFinishing) buyPackageDialogFragment.show(
                    supportFragmentManager,
                    "BuyPackageDialogFragment"
                )
            }
            "transactions" -> pushFullFragment(
                TransactionsListFragment(),
                TransactionsListFragment::class.java.simpleName
            )
            "settings" -> pushFullFragment(SettingFragment(), SettingFragment::class.java.simpleName)
        }
    }

    fun handleIntent(receivedIntent: Intent) {
        // A URI with the authority "payment" is treated as a return from payment. Any other intent
        // is read as an action deep link, taken from the URI query when it has "action" and
        // otherwise from the extras.
        if (receivedIntent.data != null && receivedIntent.data?.authority != null && receivedIntent.data!!.authority == "payment") {
            val bankResponse = PaymentResponse()
            // Both numbers are parsed in one try. A missing or non-numeric PackageDetailId also
            // skips status: "?PackageDetailId=abc&status=1" leaves both at their defaults.
            try {
                bankResponse.packageDetailId = receivedIntent.data!!.getQueryParameter("PackageDetailId")!!.toLong()
                bankResponse.status = receivedIntent.data!!.getQueryParameter("status")!!.toInt()
            } catch (ignored: Exception) {
            }
            // The remaining values are copied as they are and are null when absent.
            bankResponse.orderId = receivedIntent.data!!.getQueryParameter("OrderId")
            bankResponse.rrn = receivedIntent.data!!.getQueryParameter("RRN")
            bankResponse.terminalNo = receivedIntent.data!!.getQueryParameter("TerminalNo")
            bankResponse.hashCardNumber = receivedIntent.data!!.getQueryParameter("HashCardNumber")
            bankResponse.tspToken = receivedIntent.data!!.getQueryParameter("TspToken")
            // The flag 1 is POP_BACK_STACK_INCLUSIVE, so the invoice entry and everything above it
            // are popped. Without an invoice entry nothing is popped. The purchase report is then
            // added over the root container.
            supportFragmentManager.popBackStack("InvoiceFragment", 1)
            showFullFragment(PurchaseReportFragment.newInstance(bankResponse), "PurchaseReportFragment")

            // Request the score for the bought package
            (PackageService.getInstance().getWebService() as PackageApi)
                .getScoreForBuyPackage(1)
                .enqueue(object : Callback<WebResponse<Boolean>> {
                    override fun onResponse(
                        call: Call<WebResponse<Boolean>>,
                        response: Response<WebResponse<Boolean>>
                    ) {
                    }

                    override fun onFailure(call: Call<WebResponse<Boolean>>, t: Throwable) {
                    }
                })
        } else {
            val action: String?
            val actionData: String?
            if (receivedIntent.data != null && receivedIntent.data!!.getQueryParameter("action") != null) {
                action = receivedIntent.data!!.getQueryParameter("action")
                actionData = receivedIntent.data!!.getQueryParameter("data")
                handleDeepLink(action, actionData)
            } else {
                action = receivedIntent.getStringExtra("action")
                actionData = receivedIntent.getStringExtra("data")
                handleDeepLink(action, actionData)
            }
        }
    }

    /**
     * add keeps the fragments underneath in the inner container. A null tag becomes "Fragment" for
     * both the back stack and the fragment tag, and a null fragment fails the assertion.
     * commitAllowingStateLoss also works after state is saved, but such a transaction can be lost
     * if the activity is recreated.
     */
    fun pushFragment(f: Fragment?, tag: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.sliding_up_animator, 0, 0, R.anim.sliding_down_animator)
        transaction.addToBackStack(tag ?: "Fragment")
        transaction.add(ir.gajino.myket.R.id.container, f!!, tag ?: "Fragment")
        transaction.commitAllowingStateLoss()
        setActivateFragment(f)
    }

    /**
     * Same as pushFragment without animations; the tab branches use it so tab switches do not
     * slide.
     */
    fun pushFragmentWithoutAnimation(f: Fragment?, tag: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.addToBackStack(tag ?: "Fragment")
        transaction.add(ir.gajino.myket.R.id.container, f!!, tag ?: "Fragment")
        transaction.commitAllowingStateLoss()
        setActivateFragment(f)
    }

    /**
     * replace removes whatever is in the root container, including the tab container's host.
     * Popping this entry restores it.
     */
    fun pushFullFragment(f: Fragment?, tag: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.sliding_up_animator, // enter
            R.anim.fade_out_animator, // exit
            R.anim.fade_in_animator, // popEnter
            R.anim.sliding_down_animator // popExit
        )
        transaction.addToBackStack(tag ?: "Fragment")
        transaction.replace(R.id.root_container, f!!, tag ?: "Fragment")
        transaction.commitAllowingStateLoss()
        setActivateFragment(f)
    }

    /**
     * The unanimated version of pushFullFragment.
     */
    fun pushFullFragmentWithoutAnimation(f: Fragment?, tag: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.addToBackStack(tag ?: "Fragment")
        transaction.replace(R.id.root_container, f!!, tag ?: "Fragment")
        transaction.commitAllowingStateLoss()
        setActivateFragment(f)
    }

    /**
     * Adds the page over the root container, keeping what is below. This one uses commit(), which
     * throws if called after the activity's state has been saved.
     */
    fun showFullFragment(f: Fragment?, tag: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.sliding_up_animator, R.anim.fade_out_animator, R.anim.fade_in_animator, R.anim.sliding_down_animator)
        transaction.addToBackStack(tag ?: "Fragment")
        transaction.add(R.id.root_container, f!!, tag ?: "Fragment")
        transaction.commit()
        setActivateFragment(f)
    }


    /**
     * No back stack entry is created, so back cannot undo this replacement.
     */
    fun addFragment(f: Fragment?, tag: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(ir.gajino.myket.R.id.container, f!!, tag ?: "Fragment")
        transaction.commitAllowingStateLoss()
    }

    /**
     * Removal is not on the back stack. A null or unknown tag does nothing.
     */
    fun removeFragment(tag: String?) {
        val f = supportFragmentManager.findFragmentByTag(tag)
        if (f != null) {
            supportFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss()
        }

    }

    /**
     * The entry count is read once, and each call queues one asynchronous pop: three entries queue
     * three pops that run later, not during this loop.
     */
    fun clearBackStack() {
        val fm = supportFragmentManager
        for (i in 0 until fm.backStackEntryCount) {
            fm.popBackStack()
        }
    }

    /**
     * A repeated tag replaces the earlier listener. onBackPressed only consults a listener whose
     * tag equals the top back stack entry's name.
     */
    fun addOnBackPressedListener(tag: String, listener: OnBackPressedListener) {
        if (onBackPressedListeners != null) {
            onBackPressedListeners!![tag] = listener
        }
    }

    fun removeOnBackPressedListener(tag: String?) {
        if (onBackPressedListeners != null && tag != null) {
            onBackPressedListeners!!.remove(tag)
        }
    }

    /**
     * Reloading amounts to clearing the back stack; tabs and the base dashboard stay as they are.
     */
    fun reloadApplication() {
        clearBackStack()
    }


    /**
     * Yes opens the store with the given link. No stores SHOW_UPDATE as false and, when the
     * current intent carries LAST_VERSION_ON_SERVER, saves that version too. The listener returns
     * true in both cases. context must be an AppCompatActivity for the cast at show.
     */
    fun showUpdateConfirm(context: Context, downloadLink: String?) {
        AlertDialog()
            .setTitle(context.getString(R.string.update))
            .setMessage(context.getString(R.string.app_update_text))
            .setPositiveAction(context.getString(R.string.yes), true)
            .setNegativeAction(context.getString(R.string.no))
            .setOnActionListener { pressedAction, _ ->
                if (pressedAction == AlertDialog.ACTION_POSITIVE) {
                    CommonUtils.goToStore(context, downloadLink)
                } else {
                    SettingHelper.putBoolean(
                        this@MainActivity,
                        SettingHelper.SHOW_UPDATE,
                        false
                    )
                    val intent = intent
                    if (intent != null && intent.extras != null) {
                        val extras = intent.extras
                        if (extras!!.containsKey(SettingHelper.LAST_VERSION_ON_SERVER)) {
                            SettingHelper.putInt(
                                this@MainActivity,
                                SettingHelper.LAST_VERSION_ON_SERVER,
                                extras.getInt(SettingHelper.LAST_VERSION_ON_SERVER)
                            )
                        }
                    }
                }
                true
            }.show((context as AppCompatActivity).supportFragmentManager)
    }


    fun setCurrentPos(position: Int) {
        // Writes the companion field, so every instance sees the new position.
        chapterCurrentPos = position
    }

    /**
     * Continuing reopens the quiz for this exam with resume set to true. Declining ends the exam
     * through the view model.
     */
    private fun showContinueExamDialog(uncompletedExamId: Long) {
        val progressDialog = UncompletedExamDialog.Builder(this)
            .setOnPositiveClickListener { pushFullFragment(OnlineExamQuizFragment.newInstance(uncompletedExamId, true), OnlineExamQuizFragment::class.java.simpleName) }
            .setOnNegativeClickListener { mViewModel.endOnlineExam(uncompletedExamId) }
            .create()

        // A transparent window background leaves only the dialog layout's own shape visible.
        progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing) progressDialog.show()
    }


    /**
     * setting identifier for batch push notification service
     */

    private fun settingUpCustomUserId() {
        // An identifier is set only when none is stored yet, so an existing Batch identifier is
        // kept even if the user ID changes later.
        if (TextUtils.isEmpty(Batch.User.getIdentifier(this))) {
            Batch.User.editor().setIdentifier(CommonUtils.getUserId(this).toString()).save()
        }
    }

    /**
     * send last watch video in dashboard by notification exo video view model
     */

    fun setLastVideo(videoId: Int, courseId: Int, masterId: Int, currentPosition: Int, mediaType: Int) {
        // The stored user ID is a Long converted to Int and defaults to 0 when unset.
        exoViewModel.setLastVideo(
            SettingHelper.getLong(applicationContext, SettingHelper.USER_ID, 0).toInt(),
            videoId,
            courseId,
            masterId,
            currentPosition,
            mediaType
        )
    }

    /**
     * send last watch video in dashboard for books by notification exo video view model
     */

    fun setLastVideoForBooks(subjectId: Int, bookId: Int, chapterId: Long, currentPosition: Int, mediaType: Int) {
        // The arguments are reordered for the view model: subject, position and media type come
        // before book and chapter.
        exoViewModel.setLastVideoForBooks(
            SettingHelper.getLong(applicationContext, SettingHelper.USER_ID, 0).toInt(),
            subjectId,
            currentPosition,
            mediaType,
            bookId,
            chapterId
        )

    }

    /**
     * Refresh dashboard last video data
     */

    private fun refreshDashboardLastVideo() {
        // The cast needs the base dashboard registered under this tag; a missing fragment makes it
        // throw.
        val dashboardFragment = supportFragmentManager.findFragmentByTag("DashboardFragment") as DashboardFragment
        dashboardFragment.getLastVideo()
    }


    @Suppress("DEPRECATION")
    fun changeBottomNavigationVisibility(visibility: Int) {
        bottomNavigation.visibility = visibility
    }

    /**
     * Sends the user ID as the profile name, a custom "type" of "User" and the stored phone
     * number, which is "" when none is saved.
     */
    private fun reportUserProfileToYandex() {
        val userId = CommonUtils.getUserId(this).toString()
        val phoneNumberMother = SettingHelper.getString(this, SettingHelper.USER_PHONE_NUMBER, "")
        val profile = UserProfile.newBuilder()
            .apply(Attribute.name().withValue(userId))
            .apply(Attribute.customString("type").withValue("User"))
            .apply(Attribute.customString("phoneNumber").withValue(phoneNumberMother))
            .build()
        YandexMetrica.reportUserProfile(profile)
    }
}
