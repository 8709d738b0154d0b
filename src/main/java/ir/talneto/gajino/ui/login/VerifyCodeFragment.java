/*
 * Runs the login screen where the user enters the SMS verification code for a phone number.
 * Arguments from newInstance fill a fragment-scoped LoginViewModel in onCreate, which also
 * attaches the LiveData observers. The view is built afterwards: it starts a resend countdown and
 * registers an SMS Retriever receiver that can fill in the code by itself. A 4-digit code is sent
 * through the view model, and the responses go to the chain handlers; the has-started-exam result
 * opens MainActivity. The receiver is unregistered in onStop and onDestroy, and the remaining
 * countdown time is saved in onStop.
 */
package ir.talneto.gajino.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.MainActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.chains.confirmsms.CheckStatusChainConfirmSms;
import ir.talneto.gajino.chains.userstatus.CheckStatusChainUserStatus;
import ir.talneto.gajino.model.data.dto.HasStartedExamDTO;
import ir.talneto.gajino.model.local.sharedprefs.LoginPrefs;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.OnNewMessageListener;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.SmsBroadcastReceiver;
import ir.talneto.gajino.util.TextUtil;
import ir.talneto.gajino.util.UiUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Handles clicks from the submit button, the resend text and the wrong-number text with one switch
 * on the view id.
 */
public class VerifyCodeFragment extends BaseFragment implements View.OnClickListener {

    // region Constants
    private static final String PARAMS_PHONE = "Phone";
    /**
     * Bundle keys that newInstance writes and onCreate reads back; the two must stay equal.
     */
    private static final String PARAMS_LOGIN_TIMEOUT = "login_time_out";
    // endregion

    // region Properties
    private long mRemainingTimeOut;
    private OtpView otpView;
    private Button actionButton;
    /**
     * Replaced on each firstWait call after the old timer is cancelled, so only one countdown
     * updates the resend text at a time.
     */
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    /**
     * Set in receiveActivationCode and set to null after unregistering, so onStop and onDestroy do
     * not unregister it twice.
     */
    private SmsBroadcastReceiver smsListener;
    private TextView resendVerificationCodeTextView;
    private LoginViewModel mViewModel;
    // endregion

    // region Life Cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this scopes the view model to this fragment, so it keeps the phone number and
        // waiting state across view recreation.
        mViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // Without arguments, the phone number and timeout keep the view model's defaults and no
        // last-enter time is saved.
        if (getArguments() != null) {
            mViewModel.setPhoneNumber(getArguments().getString(PARAMS_PHONE));
            mViewModel.setLoginTimeOut(getArguments().getLong(PARAMS_LOGIN_TIMEOUT));
            // Reset to 0, so onStop saves 0 if it runs before the first timer tick.
            mRemainingTimeOut = 0;
            LoginPrefs.getInstance().saveLastEnter(Calendar.getInstance().getTimeInMillis());
        }
        // Observers are attached once per fragment instance, with the fragment as lifecycle owner
        // rather than the view.
        observeService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_code, container, false);
        final TextView phoneNumberTextView = view.findViewById(R.id.phone_number_text_view);
        actionButton = view.findViewById(R.id.action);
        progressBar = view.findViewById(R.id.main_progress_bar);
        final TextView wrongPhoneNumberTextView = view.findViewById(R.id.wrong_phone_number_text_view);
        resendVerificationCodeTextView = view.findViewById(R.id.resend_verification_code_text_view);
        otpView = view.findViewById(R.id.otpView);
        // Any editor action from the keyboard submits, whatever actionId is, and returning true
        // consumes the event.
        otpView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                startVerify();
                return true;
            }
        });
        // The button starts dark gray and turns Razzmatazz only when the OTP view reports a
        // complete code.
        new Shadow().setCornerRadius(30).setBackgroundColor(getResources().getColor(R.color.dark_gray)).setAsBackgroundOf(actionButton);
        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete 4-digit code submits automatically
                if (s != null && s.length() >= 4) {
                    // Only a length of exactly 4 submits, for example when the fourth digit is
                    // typed. Longer input neither submits nor turns the button gray again.
                    if (s.length() == 4) {
                        actionButton.callOnClick();
                    }
                } else {
                    new Shadow().setCornerRadius(30).setBackgroundColor(getResources().getColor(R.color.dark_gray)).setAsBackgroundOf(actionButton);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Turns the button highlight on; the TextWatcher above turns it gray again once digits are
        // deleted below 4.
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                new Shadow().setCornerRadius(30).setBackgroundColor(getResources().getColor(R.color.Razzmatazz)).setAsBackgroundOf(actionButton);
            }
        });
        resendVerificationCodeTextView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        wrongPhoneNumberTextView.setOnClickListener(this);

        String string0 = getString(R.string.did_you_enter_your_mobile_number_incorrectly);
        String string1 = getString(R.string.change_mobile_number);
        // The bold span covers only the second string. For example, if the first string is 10
        // characters and the second is 6, the span runs from 10 to 16.
        int startIndexRedTextView = string0.length();
        int endIndexRedTextView = string0.length() + string1.length();
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(string0 + string1);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not bold.
        textBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndexRedTextView, endIndexRedTextView, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wrongPhoneNumberTextView.setText(textBuilder);
        phoneNumberTextView.setText(String.format(getString(R.string.we_have_sent_a_code_to_x), mViewModel.getPhoneNumber()));
        // The countdown restarts and a new receiver is registered each time the view is created.
        firstWait();
        receiveActivationCode();
        // Four underscores match the 4-digit code length that the rest of the fragment checks for.
        otpView.setHint("____");
        otpView.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.trolley_grey));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        // unregisterReceiver throws if the receiver is not registered, so the exception is ignored
        // here.
        try {
            if (getContext() != null && smsListener != null) {
                getContext().unregisterReceiver(smsListener);
                smsListener = null;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the millisecond value from the last tick, or 0 if no tick has happened yet.
        LoginPrefs.getInstance().saveRemainingTimeOut(mRemainingTimeOut);
        try {
            if (getContext() != null && smsListener != null) {
                getContext().unregisterReceiver(smsListener);
                smsListener = null;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Login: Verify", VerifyCodeFragment.class);
    }
    // endregion

    // region Single Calls
    private void firstWait() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Counts down from the view model's timeout in milliseconds, with one tick per second.
        countDownTimer = new CountDownTimer(mViewModel.getLoginTimeOut(), 1000) {
            public void onFinish() {
                // The isAdded checks stop resource and text access after the fragment is detached,
                // because the timer can outlive the view.
                if (isAdded()) {
                    resendVerificationCodeTextView.setText(R.string.verification_code_code_not_sent);
                    resendVerificationCodeTextView.setTextColor(getResources().getColor(R.color.Razzmatazz));
                    // Clearing the waiting flag is what allows the resend click in onClick to
                    // work.
                    mViewModel.setWaiting(false);
                }
            }

            public void onTick(long millisUntilFinished) {
                // Recorded before the isAdded check, so the saved remaining time stays current
                // even while detached.
                mRemainingTimeOut = millisUntilFinished;
                if (isAdded()) {
                    // Integer division drops the milliseconds. For example, 9999 ms gives 9,
                    // formatted as "09", and 120000 ms gives "120". The digits are then converted
                    // to Persian.
                    @SuppressLint("DefaultLocale") String persianTimerValue = TextUtil.convertToPersianNumbers(String.format(Locale.US, "%02d", (millisUntilFinished / 1000)));
                    String text = getString(R.string.verification_code_wait_time_text) + " " + persianTimerValue;
                    resendVerificationCodeTextView.setTextColor(getResources().getColor(R.color.cadet));
                    resendVerificationCodeTextView.setText(text);
                }
            }
        };
        countDownTimer.start();
    }

    public static VerifyCodeFragment newInstance(String phoneNumber, long loginTimeOut) {
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_PHONE, phoneNumber);
        bundle.putLong(PARAMS_LOGIN_TIMEOUT, loginTimeOut);
        verifyCodeFragment.setArguments(bundle);
        return verifyCodeFragment;
    }

    private void observeService() {
        // A ConfirmSms response goes to the chain handler. If that throws, a toast is shown and
        // the input is enabled again, because startVerify disabled it.
        mViewModel.getConfirmSmsLiveData().observe(this, response -> {
            try {
                CheckStatusChainConfirmSms statusChainConfirmSms = new CheckStatusChainConfirmSms();
                statusChainConfirmSms.doSomething(mViewModel, response, null);
            } catch (Exception ignored) {
                showToast(R.string.error_server_try_again_later);
                toggleWaiting(false);
            }
        });

        mViewModel.getMHasStartedExam().observe(this, hasStartedExamDTO -> {
            if (mViewModel.getUser() != null) {
                // The avatar is saved only when it is non-empty, so an empty value does not
                // replace the stored one.
                if (!TextUtils.isEmpty(mViewModel.getUser().avatarImgUrl)) {
                    SettingHelper.putString(requireContext(), SettingHelper.USER_AVATAR_IMAGE, mViewModel.getUser().avatarImgUrl);
                }
                SettingHelper.putString(requireContext(), SettingHelper.USER_FIRST_NAME, mViewModel.getUser().firstName);
                SettingHelper.putString(requireContext(), SettingHelper.USER_LAST_NAME, mViewModel.getUser().lastName);
                SettingHelper.putString(requireContext(), SettingHelper.USER_PHONE_NUMBER, mViewModel.getUser().mobileNumber);
                SettingHelper.putString(requireContext(), SettingHelper.USER_GRADE, mViewModel.getUser().gradeName);
            }
            Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
            // Passes the current activity's intent data on to MainActivity.
            mainActivityIntent.setData(requireActivity().getIntent().getData());
            // The unfinished exam id is added only when the result status is true and an id is
            // present.
            if (hasStartedExamDTO != null && hasStartedExamDTO.isResultStatus() && hasStartedExamDTO.getExamId() != null) {
                mainActivityIntent.putExtra("uncompleted_exam_id", hasStartedExamDTO.getExamId());
            }
            startActivity(mainActivityIntent);
            // Finishing the activity removes the login screen from the back stack.
            requireActivity().finish();
        });

        // Unlike the ConfirmSms observer, a failure here only shows a toast and leaves the waiting
        // state as it is.
        mViewModel.getMUserStatusLiveData().observe(this, response -> {
            try {
                CheckStatusChainUserStatus statusChainUserStatus = new CheckStatusChainUserStatus();
                statusChainUserStatus.doSomething(mViewModel, response, null);
            } catch (Exception ignored) {
                showToast(R.string.error_server_try_again_later);
            }
        });
    }

    private void receiveActivationCode() {
        SmsRetrieverClient client = SmsRetriever.getClient(requireContext());
        // The success and failure listeners are empty, so a failed start only means no code is
        // filled in; manual entry still works.
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(aVoid -> {
        });

        task.addOnFailureListener(e -> {
        });
        // Fills in and submits a 4-digit numeric code read from the retrieved SMS
        OnNewMessageListener onNewMessageListener = text -> {
            // Only text that is exactly 4 numeric characters is used; anything else from the
            // receiver is ignored.
            if (!TextUtils.isEmpty(text) && CommonUtils.isNumeric(text) && text.length() == 4) {
                otpView.setText(text);
                // setText already triggers the TextWatcher, whose callOnClick calls startVerify
                // and disables the button. This check therefore skips a second request in that
                // case.
                if (actionButton.isEnabled())
                    startVerify();
            }
        };

        smsListener = new SmsBroadcastReceiver(onNewMessageListener);
        // On API 33 and above, the overload with an export flag is used; the receiver is exported
        // so it can get the Play services broadcast.
        if (getContext() != null)
            if (android.os.Build.VERSION.SDK_INT >= 33)
                getContext().registerReceiver(smsListener, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), android.content.Context.RECEIVER_EXPORTED);
            else
                getContext().registerReceiver(smsListener, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"));
    }
    // endregion

    // region Helper Methods
    private void startVerify() {
        String verifyCode = otpView.getText().toString();
        // Persian digits are converted to English before the length check and before the code is
        // sent.
        verifyCode = TextUtil.convertToEnglishNumbers(verifyCode);

        // Shorter codes only show a toast. Codes of 4 or more characters go on to the request.
        if (verifyCode.length() < 4) {
            showToast(R.string.enter_the_code);
            return;
        }

        // Input is locked and the progress bar is shown before the request starts. The ConfirmSms
        // observer's error path unlocks it again.
        toggleWaiting(true);
        mViewModel.setConfirmCode(verifyCode);
        mViewModel.confirmSms();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action:
                startVerify();
                break;
            case R.id.resend_verification_code_text_view:
                // A resend is ignored while the countdown is still running; the timer's onFinish
                // clears the waiting flag.
                if (!mViewModel.isWaiting()) {
                    // Requests a new code, marks the state as waiting and restarts the countdown
                    // with the same timeout.
                    mViewModel.loginMobile();
                    resendVerificationCodeTextView.setTextColor(getResources().getColor(R.color.trolley_grey));
                    mViewModel.setWaiting(true);
                    firstWait();
                }
                break;
            case R.id.wrong_phone_number_text_view:
                if (getActivity() != null) {
                    // Going back returns the user to where the phone number can be entered again.
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    /**
     * Disables the button and the OTP input, shows the progress bar and clears the button text
     * while waiting. The keyboard is hidden only when waiting starts.
     */
    public void toggleWaiting(boolean showWaiting) {
        actionButton.setEnabled(!showWaiting);
        otpView.setEnabled(!showWaiting);
        progressBar.setVisibility(showWaiting ? View.VISIBLE : View.GONE);
        actionButton.setText(showWaiting ? "" : getString(R.string.enter_text));
        if (showWaiting)
            UiUtil.hideKeyboard(otpView);
    }
    // endregion
}
