/*
 * Collects a mobile number on the login screen and passes a valid one to
 * LoginViewModel.loginMobile. As the user types, a text listener enforces a "0", then "09", then
 * all-digits prefix. The button and the keyboard action both call startLogin, which validates the
 * number, locks the form with toggleWaiting(true), stores the number on the view model and starts
 * the request. The observer on phoneNumberState hands each non-null response to
 * CheckStatusChainLogin, then clears the state and unlocks the form. When the app version is 0 or
 * the version name contains "Dev mode", three quick taps on the image open a dialog that sets
 * every base URL at once.
 */
package ir.talneto.gajino.ui.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import ir.talneto.gajino.R
import ir.talneto.gajino.chains.login.CheckStatusChainLogin
import ir.talneto.gajino.interfaces.IChainResponse
import ir.talneto.gajino.model.data.dto.HelloGajino
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil
import ir.talneto.gajino.util.Validator
import ir.talneto.gajino.widget.OnEditTextChangeListener

class PhoneFragment : BaseFragment() {
    /**
     * Assigned in onCreate, before any view callback that reads it, and scoped to this fragment
     * through ViewModelProvider(this).
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * A main-looper handler, used only to reset imageTapped 400 ms after a first tap.
     */
    private var mHandler: Handler? = null

    private var actionButton: Button? = null

    private var phoneNumberEditText: EditText? = null

    private var progressBar: ProgressBar? = null

    /**
     * textView4 and textView4Error take turns being visible: showError shows the error and hides
     * textView4, and any text longer than two characters reverses this.
     */
    private var textView4: TextView? = null
    private var textView4Error: TextView? = null

    private var termsAndConditionsTextView: AppCompatTextView? = null

    /**
     * Counts taps on the image. The first tap starts the 400 ms window.
     */
    private var imageTapped = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        mHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_phone, container, false)
        actionButton = root.findViewById(R.id.action)
        val rlPhoneNumber = root.findViewById<RelativeLayout>(R.id.phone_number_layout)
        phoneNumberEditText = root.findViewById(R.id.phone_number_edit_text)

        progressBar = root.findViewById(R.id.main_progress_bar)

        textView4Error = root.findViewById(R.id.textView4Error)
        textView4 = root.findViewById(R.id.textView4)

        termsAndConditionsTextView = root.findViewById(R.id.terms_and_conditions_text_view)
        // Opens the terms page outside the app with an ACTION_VIEW intent.
        termsAndConditionsTextView?.setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/termsandcondition"))
            startActivity(browserIntent)
        }
        // The final text is the "view" string, a space, the colored terms text, a space, then the
        // shopping string. setText first replaces whatever the layout held, so the appends start
        // from a known value.
        termsAndConditionsTextView?.setText(getString(R.string.view))
        val spannableString = SpannableString(getString(R.string.terms_and_conditions_text))
        val foregroundColorSpan = ForegroundColorSpan(resources.getColor(R.color.textAccent))
        // The span runs from 0 to the full length, so the whole terms string, and only that
        // string, gets the textAccent color.
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        termsAndConditionsTextView?.append(" ")
        termsAndConditionsTextView?.append(spannableString)
        termsAndConditionsTextView?.append(" ")

        termsAndConditionsTextView?.append(getString(R.string.shopping_in_gajino))

        // Action id and key event are ignored, so any editor action starts login. Returning true
        // consumes the action.
        phoneNumberEditText?.setOnEditorActionListener { _, _, _ ->
            startLogin()
            true
        }
        Shadow()
                .setCornerRadius(30)
                .setBackgroundColor(context, R.color.Razzmatazz)
                .setAsBackgroundOf(actionButton)

        // Checks the prefix on every change. Typing "5" (length 1, not "0") shows a toast and
        // clears the field. "08" resets to "0" with the cursor at 1. A paste such as "0812345"
        // (length above 2, no "09" prefix) resets to "09". Each reset calls setText, which fires
        // this listener again, but "", "0" and "09" all pass their checks, so the listener does
        // not loop.
        phoneNumberEditText?.addTextChangedListener(object : OnEditTextChangeListener() {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().length == 1) {
                    if (s.toString() != "0") {
                        showToast(R.string.wrong_phone_number)
                        phoneNumberEditText?.setText("")
                    }
                } else if (s.toString().length == 2) {
                    if (s.toString() != "09") {
                        showToast(R.string.wrong_phone_number)
                        phoneNumberEditText?.setText("0")
                        // Puts the cursor after the prefix that was kept. If setSelection throws,
                        // the field is cleared instead.
                        try {
                            phoneNumberEditText?.setSelection(1)
                        } catch (e: Exception) {
                            phoneNumberEditText?.setText("")
                        }
                    }
                } else if (s.toString().length > 2) {
                    if (!s.toString().startsWith("09") || !Validator.isNumber(s.toString())) {
                        showToast(R.string.wrong_phone_number)
                        phoneNumberEditText?.setText("09")
                        try {
                            phoneNumberEditText?.setSelection(2)
                        } catch (e: Exception) {
                            phoneNumberEditText?.setText("")
                        }
                    }
                    // Runs for every text longer than two characters, including one just reset to
                    // "09", so editing past the prefix always hides an earlier error.
                    textView4Error?.setVisibility(View.GONE)
                    textView4?.setVisibility(View.VISIBLE)
                }
            }
        })

        actionButton?.setOnClickListener { startLogin() }

        // Three quick taps on the image open the base URL picker (version 0 or dev builds only)
        if (CommonUtils.getAppVersion(requireContext()) == 0 || CommonUtils.getAppVersionName(context).contains("Dev mode")) {
            // Each tap adds to the counter. Only the first tap schedules a reset, so the third tap
            // must come within 400 ms of the first. Later taps do nothing until the reset runs.
            root.findViewById<View>(ir.gajino.myket.R.id.imageView).setOnClickListener {
                imageTapped++
                if (imageTapped == 1) {
                    mHandler!!.postDelayed({ imageTapped = 0 }, 400)
                } else if (imageTapped == 3) {
                    showHostUrlInput()
                }
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are removed with the view and bound again
     * when the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeService()
        CommonUtils.setCurrentAnalyticsScreen("Login: Phone", this::class.java)
        // Both freemium flags are set to false every time this view is created.
        SettingHelper.putBoolean(requireActivity(), SettingHelper.FREEMIUM_USER, false)
        SettingHelper.putBoolean(requireActivity(), SettingHelper.FREEMIUM_USER_MODAL, false)

    }

    /**
     * Only request code 100 is handled. Granted and denied results both call loginMobile, so login
     * goes on whatever the user chooses.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 100) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loginViewModel.loginMobile()
            } else {
                // Permission request was denied.
                Log.i("Permission", "Contact permission was NOT granted.")
                loginViewModel.loginMobile()

            }
        }
    }

    /**
     * If either permission is already granted, no request is made. The request uses code 1.
     */
    private fun checkPermissionForSms() {
        // Request the SMS permissions if neither is granted yet.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(),
                    arrayOf(
                            Manifest.permission.RECEIVE_SMS,
                            Manifest.permission.READ_SMS),
                    1)
        }
    }

    private fun observeService() {
        loginViewModel.phoneNumberState.observe(viewLifecycleOwner) { response: WebResponse<HelloGajino>? ->
            if (response == null) return@observe
            try {
                val chain: IChainResponse<HelloGajino> = CheckStatusChainLogin()
                val extra = Bundle()
                // The number is read from the field, not from loginViewModel.phoneNumber. The
                // field is disabled while waiting, so the two normally match.
                extra.putString("extra_key_phone_number", phoneNumberEditText!!.getText().toString())
                if (response.result != null)
                    // waitDuration is turned into milliseconds, for example 120 becomes 120000.
                    // The key is left out of the bundle when result is null.
                    extra.putLong("extra_key_login_time_out_in_millies", response.result!!.waitDuration * 1000L)
                chain.doSomething(loginViewModel, response, extra)
            } catch (e: Exception) {
                showError(response.message)
            }
            // Resetting to null means a value redelivered after the view is recreated is skipped,
            // so the same response is not handled twice.
            loginViewModel.phoneNumberState.setValue(null)
            // This is the only place the form is unlocked, so it stays disabled until a response
            // arrives.
            toggleWaiting(false)
        }
        loginViewModel.showServerErrorToast.observe(viewLifecycleOwner) { _ -> }
    }

    fun showError(message: String?) {
        // A null or empty message falls back to the default incorrect-number string.
        if (message == null || message.isEmpty()) textView4Error?.setText(getString(R.string.mobile_number_entered_is_incorrect)) else textView4Error?.setText(message)
        textView4Error?.setVisibility(View.VISIBLE)
        textView4?.setVisibility(View.GONE)
    }

    /**
     * All eight arrays are read with the same index i, chosen from hosts. Each must therefore keep
     * the same length and the same order as hosts.
     */
    private fun showHostUrlInput() {
        val hosts = arrayOf(
                "https://api.company.example/",
                "https://stgapi.company.example/",
                "http://testservice.company.example:8083/"
        )
        val contactUsHosts = arrayOf(
                "https://api.company.example/",
                "https://stgapi.company.example/",
                "http://testservice.company.example:4200/"
        )
        val onlineExamHosts = arrayOf(
                "https://api.company.example/",
                "https://stgapi.company.example/",
                "http://testservice.company.example:86/"
        )

        val referenceHosts = arrayOf(
                "https://api.company.example/",
                "https://stgapi.company.example/",
                "http://testservice.company.example:4400/"
        )

        val finalResultHosts = arrayOf(
                "https://api.company.example/",
                "https://stgapi.company.example/",
                "http://testservice.company.example:6300"
        )

        val deskEventHosts = arrayOf(
                "https://api.company.example/",
                "https://stgapi.company.example/",
                "http://testservice.company.example:4008/"
        )

        val examNightHosts = arrayOf(
                "https://api.company.example/",
                "https://stgapi.company.example/",
                "http://testservice.company.example:4300/"
        )

        val loginHosts = arrayOf(
                "https://api.company.example/",
                "https://stgapi.company.example/",
                "http://testservice.company.example:3456/"
        )

        // Stays -1 when WebBase.BASE_URL matches none of the entries exactly. If several entries
        // match, the last one wins.
        var index = -1
        val dialogAlert = AlertDialog()
        for (i in hosts.indices)
            if (hosts[i] == WebBase.BASE_URL) index = i

        dialogAlert.setTitle("Base URL")
                .setMode(AlertDialog.MODE_SINGLE_CHOICE)
                .setListItems(*hosts)
                .setSelectedItem(index)
                .setOnActionListener { id: Int, data: Any ->
                    val i = data as Int
                    val newHost = hosts[i]
                    val newContactUsHost = contactUsHosts[i]
                    val newOnlineExamHost = onlineExamHosts[i]
                    val newReferenceHost = referenceHosts[i]
                    val newFinalResultHost = finalResultHosts[i]
                    val newDeskEventHost = deskEventHosts[i]
                    val newExamNightHost = examNightHosts[i]
                    val newLoginHost = loginHosts[i]
                    // Each URL is saved through SettingHelper and also written to the matching
                    // WebBase field, so the in-memory value and the stored value change together.
                    SettingHelper.putString(requireContext(), SettingHelper.BASE_URL, newHost)
                    SettingHelper.putString(requireContext(), SettingHelper.CONTACT_US_BASE_URL, newContactUsHost)
                    SettingHelper.putString(requireContext(), SettingHelper.ONLINE_EXAM_BASE_URL, newOnlineExamHost)
                    SettingHelper.putString(requireContext(), SettingHelper.REFERENCE_BASE_URL, newReferenceHost)
                    SettingHelper.putString(requireContext(), SettingHelper.FINAL_RESULT_BASE_URL, newFinalResultHost)
                    SettingHelper.putString(requireContext(), SettingHelper.DESK_EVENT_BASE_URL, newDeskEventHost)
                    SettingHelper.putString(requireContext(), SettingHelper.DESK_EVENT_BASE_URL, newDeskEventHost)
                    SettingHelper.putString(requireContext(), SettingHelper.EXAM_NIGHT_BASE_URL, newExamNightHost)
                    SettingHelper.putString(requireContext(), SettingHelper.LOGIN_BASE_URL, newLoginHost)
                    WebBase.BASE_URL = newHost
                    WebBase.BASE_URL_CONTACT_US = newContactUsHost
                    WebBase.BASE_URL_ONLINE_EXAM = newOnlineExamHost
                    WebBase.BASE_URL_REFERENCE = newReferenceHost
                    WebBase.BASE_URL_ONLINE_EXAM_FINAL_RESULT = newFinalResultHost
                    WebBase.BASE_URL_DESK_EVENT = newDeskEventHost
                    WebBase.BASE_URL_EXAM_NIGHT = newExamNightHost
                    WebBase.BASE_URL_LOGIN = newLoginHost
                    true
                }
                .show(activity?.getSupportFragmentManager())
    }

    private fun toggleWaiting(waiting: Boolean) {
        // Disabling the field and the button while waiting blocks a second request. The button
        // text is cleared so the progress bar is the only thing shown. The keyboard is hidden only
        // when waiting starts.
        phoneNumberEditText!!.setEnabled(!waiting)
        actionButton!!.setEnabled(!waiting)
        progressBar!!.setVisibility(if (waiting) View.VISIBLE else View.GONE)
        actionButton!!.setText(if (waiting) "" else getString(R.string.enter_text))
        if (waiting) UiUtil.hideKeyboard(phoneNumberEditText)
    }

    fun startLogin() {
        // Example: "0912" fails Validator.isPhoneNumberValid, so showError(null) shows the default
        // message and no request is sent.
        val phoneNumber = phoneNumberEditText!!.getText().toString()
        val validState = Validator.isPhoneNumberValid(phoneNumber)
        if (!validState) showError(null) else {
            toggleWaiting(true)
            // The number is stored on the view model right before loginMobile. The result arrives
            // later through phoneNumberState.
            loginViewModel.phoneNumber = phoneNumber
            loginViewModel.loginMobile()
        }
    }
}
