/*
 * Shows a purchase invoice for one Package passed in the arguments, lets the user apply a discount
 * voucher and pick a bank gateway, and then starts a paid purchase or activates a free package.
 * onCreate reads the package and an optional voucher text. onCreateView binds the views, then
 * calls initViewModel to register the LiveData observers before initViews starts the gateway fetch
 * and fills in the prices. Voucher checks, terms loading and payment results are started from
 * clicks and come back through those observers. The observers update the shared
 * chosenPackage.finalPrice and the purchase button title. A final price of zero switches the
 * button from the external purchase request to a direct order sent through paymentSuccess.
 */
package ui.payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;
import app.MyketPaymentWrapper;

import ir.talneto.gajino.R;
import ir.talneto.gajino.app.LoginActivity;
import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.model.data.dto.Package;
import ir.talneto.gajino.model.data.dto.PackageTermsAndConditions;
import ir.talneto.gajino.model.data.dto.PaymentResponse;
import ir.talneto.gajino.model.data.dto.UserPackageOrderDTO;
import ir.talneto.gajino.model.data.dto.VoucherModel;
import ir.talneto.gajino.model.data.dto.VoucherResult;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.PackageAlertDialog;
import ir.talneto.gajino.ui.WebViewFragment;
import ir.talneto.gajino.ui.payment.BankGatewayAdapter;
import ir.talneto.gajino.ui.payment.PaymentViewModel;
import ir.talneto.gajino.ui.payment.PurchaseReportFragment;
import ir.talneto.gajino.ui.payment.TermsAlertDialog;
import ir.talneto.gajino.ui.profile.ProfileFragment;
import ir.talneto.gajino.ui.videoservice.VideoServiceActivityOld;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.ActionButton;

import java.util.Objects;

public class InvoiceFragment extends BaseFragment implements View.OnClickListener {

    private TextView packageTypeTitleTextView;
    private TextView packageTypeTitleTextViewBase;
    /**
     * Hidden whenever the final price is zero, and also at the end of onCreateView; it holds the
     * BankGatewayAdapter once gateways arrive.
     */
    public RecyclerView gateTypeLayout;
    private TextView checkVoucherTextView;
    private EditText checkVoucherEditText;
    private ProgressBar checkVoucherProgressBar;
    private PaymentViewModel paymentViewModel;
    private ActionButton actionButton;
    private TextView finalPriceTextView;
    /**
     * Read from the "Package" argument. Its finalPrice is overwritten by a successful voucher, and
     * the purchase click reads it at click time, so a voucher can change which purchase path is
     * taken.
     */
    private Package chosenPackage;

    /**
     * Starts null and is replaced with the voucher result's token on every non-null voucher
     * result, whether or not the voucher succeeded.
     */
    private String dynamicPriceToken = null;

    private TextView basePriceTextView;
    private TextView discountAmountTextView;
    private LinearLayout disscountLayout;
    private TextView finalVoucherTextView;
    private RelativeLayout rlRoot;
    private TextView voucherMessageTextView;
    private TextView termsAndConditionsTextView;
    private ProgressBar termsAndConditionsProgressBar;
    /**
     * Created in onCreate and attached to rlRoot's tree observer when the voucher field gains
     * focus. It is removed after a successful voucher and again in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private FrameLayout discountCodeLayoutFrame;
    private ScrollView scrollView;
    private FrameLayout flVoucherButton;
    private TextView txtGradeFieldName;
    private TextView txtGradeFieldNameBase;
    /**
     * Defaults to 1 until gateways load. It then takes the first gateway's id, and later the id of
     * whichever item the adapter reports as chosen.
     */
    private int paymentProviderId = 1;
    /**
     * Chosen from finalPrice, in initViews and again after each successful voucher.
     */
    private String purchaseButtonTitle ;
    /**
     * Taken from the optional "voucherText" argument and only used to prefill the voucher field.
     */
    private String voucherText;

    /**
     * Registers every observer against the view lifecycle owner, so callbacks stop when the view
     * is destroyed. It must run after onCreateView has bound the view fields, because each
     * callback writes to them.
     */
    @SuppressLint("SetTextI18n")
    private void initViewModel() {

        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        // The Boolean only reports whether the request completed; whether the voucher is valid is
        // read from paymentViewModel.voucherResult. For example, status true with getSuccess false
        // shows the wrong-voucher message, while status false shows a toast.
        paymentViewModel.checkVoucherMutableLiveDataResult.observe(getViewLifecycleOwner(), status -> {

            if (status) {
                VoucherResult packageInformation = paymentViewModel.voucherResult;
                if (packageInformation != null) {
                    dynamicPriceToken = packageInformation.getTokenForCafeBazaar();
                    if (packageInformation.getSuccess()) {
                        // Overwriting finalPrice makes later zero checks, voucher requests and the
                        // purchase click use the discounted amount. If the server returns a final
                        // price of 0, the gateways are hidden and the button switches to free
                        // activation.
                        chosenPackage.finalPrice = packageInformation.getFinalPrice();
                        // After a voucher, the base price view shows the discounted price, just as
                        // initViews shows basePrice minus the pre-applied discount.
                        basePriceTextView.setText(CommonUtils.formatPrice(packageInformation.getFinalPrice(), true));
                        checkVoucherEditText.setVisibility(View.VISIBLE);
                        flVoucherButton.setVisibility(View.VISIBLE);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        spannableStringBuilder.append(CommonUtils.formatPrice(packageInformation.getOffPrice(), true)).append(getString(R.string.discount));
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(0x00CC5500), checkVoucherEditText.getText().length(), checkVoucherEditText.getText().length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        finalVoucherTextView.setText(spannableStringBuilder);
                        discountAmountTextView.setText(CommonUtils.formatPrice(packageInformation.getOffPrice(), true));
                        finalVoucherTextView.setText(R.string.correct_voucher);
                        finalPriceTextView.setVisibility(View.VISIBLE);
                        // Detaches the layout listener that was added when the voucher field took
                        // focus.
                        rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                        finalPriceTextView.setVisibility(View.VISIBLE);
                        basePriceTextView.setVisibility(View.VISIBLE);
                        voucherMessageTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.pastel_green));
                        disscountLayout.setVisibility(View.VISIBLE);
                        discountAmountTextView.setVisibility(View.VISIBLE);
                        // Same zero-price rule as in initViews, applied again because the voucher
                        // may have changed finalPrice.
                        if (chosenPackage.finalPrice ==0) {
                            gateTypeLayout.setVisibility(View.GONE);
                            purchaseButtonTitle = getString(R.string.go_to_gajino_no_limit);
                        } else {
                            purchaseButtonTitle = getString(R.string.accept_terms_and_buy);
                        }
                        actionButton.setActionButtonText(purchaseButtonTitle);

                    } else {
                        showWrongVoucherMessage();
                    }
                } else {
                    showWrongVoucherMessage();
                }
            } else {
                showToast(getString(R.string.error_applying_discount_code));
            }
            // Runs for every outcome, restoring the label cleared in onClick and hiding the
            // spinner shown there.
            checkVoucherTextView.setText(getString(R.string.apply_discount));
            checkVoucherProgressBar.setVisibility(View.GONE);
        });
        // A null or empty list is ignored and paymentProviderId stays at 1. Otherwise the first
        // gateway is preselected before the user chooses.
        paymentViewModel.gatewaysLiveData.observe(getViewLifecycleOwner(), gateWays -> {
            if (gateWays != null && !gateWays.isEmpty()) {
                paymentProviderId = gateWays.get(0).getId();
                BankGatewayAdapter adapter = new BankGatewayAdapter(gateWays, item -> {
                    paymentProviderId = item.getId();
                    // Returns null only to satisfy the callback's return type; the selection is
                    // all it records.
                    return null;
                });
                gateTypeLayout.setAdapter(adapter);

            }
        });
        // The spinner is hidden and the link restored on both outcomes; the dialog opens only when
        // the load succeeded.
        paymentViewModel.packageTermsAndConditionsMutableLiveDataStatus.observe(getViewLifecycleOwner(), status -> {
            termsAndConditionsProgressBar.setVisibility(View.GONE);
            termsAndConditionsTextView.setVisibility(View.VISIBLE);
            if (status)
                showTermsAndConditions(paymentViewModel.packageTermsAndConditions);
        });
        // On success, shows a congratulation dialog. Its confirm action pops this fragment off the
        // back stack, opens the purchase report only for a non-zero final price, and asks an
        // attached ProfileFragment to reload user info.
        paymentViewModel.paymentStatusLiveData.observe(getViewLifecycleOwner(), status -> {
            actionButton.toggleWait(false);
            if (status) {

                PackageAlertDialog packageAlertDialog = new PackageAlertDialog(
                        getString(R.string.congratulations),
                        getString(R.string.subscription_will_be_activated_for_you_with_unlimited_access_to_all_the_features_of_the_application, chosenPackage.packageTitle),
                        "happy_star.json",
                        getString(R.string.lets_go), () -> {
                    // Popping first means the report is shown over the previous screen rather than
                    // over this invoice.
                    requireActivity().getSupportFragmentManager().popBackStack();
                        if (chosenPackage.finalPrice != 0) {
                            PaymentResponse paymentResponse = new PaymentResponse();
                            paymentResponse.packageDetailId = chosenPackage.id;
                            if (getActivity() instanceof MainActivity) {
                                MainActivity activity = (MainActivity) getActivity();
                                activity.showFullFragment(PurchaseReportFragment.newInstance(paymentResponse), "PurchaseReportFragment");
                            } else if (getActivity() instanceof LoginActivity) {
                                LoginActivity activity = (LoginActivity) getActivity();
                                activity.showFullFragment(PurchaseReportFragment.newInstance(paymentResponse), "PurchaseReportFragment");
                            }
                        }
                    // Looked up by the "ProfileFragment" tag; null when no such fragment is
                    // attached, in which case nothing is reloaded.
                    ProfileFragment profileFragment = (ProfileFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ProfileFragment");
                    if (profileFragment != null)
                        profileFragment.loadUserInfo();
                    return null;
                }, false);
                packageAlertDialog.show(getParentFragmentManager(), "PackageAlertDialog");
                SettingHelper.putBoolean(requireContext(), SettingHelper.HAS_PACKAGE, false);
            } else {
                showToast(getString(R.string.it_is_not_possible_to_activate_this_subscription));
            }
        });
        // A null or empty URL only clears the wait state. A non-empty URL opens a WebViewFragment
        // through whichever of the three handled host activities holds this fragment; other hosts
        // open nothing.
        paymentViewModel.doPaymentStatusLiveData.observe(getViewLifecycleOwner(), url -> {


            if (!TextUtils.isEmpty(url)) {
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) requireActivity();
                    activity.showFullFragment(WebViewFragment.newInstance(url, getString(R.string.purchase_subscription)), WebViewFragment.class.getSimpleName());
                } else if (getActivity() instanceof LoginActivity) {
                    LoginActivity activity = (LoginActivity) requireActivity();
                    activity.showFullFragment(WebViewFragment.newInstance(url, getString(R.string.purchase_subscription)), WebViewFragment.class.getSimpleName());
                } else if (getActivity() instanceof VideoServiceActivityOld) {
                    VideoServiceActivityOld activity = (VideoServiceActivityOld) requireActivity();
                    activity.showFullFragment(WebViewFragment.newInstance(url, getString(R.string.purchase_subscription)), WebViewFragment.class.getSimpleName());
                }
            }
            // The wait state is cleared whether or not a URL came back.
            actionButton.toggleWait(false);
        });
    }

    /**
     * Runs after initViewModel, so the gateway result from getBankGateway reaches an observer that
     * is already registered.
     */
    @SuppressLint("SetTextI18n")
    private void initViews() {
        paymentViewModel.getBankGateway();
        if (chosenPackage != null) {
            packageTypeTitleTextViewBase.setText(getString(R.string.subscription));
            packageTypeTitleTextView.setText(chosenPackage.packageTitle);
            basePriceTextView.setText(CommonUtils.formatPrice(chosenPackage.basePrice, true));
            basePriceTextView.setVisibility(View.VISIBLE);
            finalPriceTextView.setText(CommonUtils.formatPrice(chosenPackage.basePrice, true));
            // Only the grade name is shown; the field id and name are read and their results are
            // not kept.
            String gradeName = SettingHelper.getString(requireContext(), SettingHelper.GRADE_NAME, "");
            SettingHelper.getLong(getContext(), SettingHelper.FIELD_ID, 1);
            SettingHelper.getString(getContext(), SettingHelper.FIELD_NAME, "");
            txtGradeFieldNameBase.setText( getString(R.string.grade));
            txtGradeFieldName.setText(gradeName );

            // Handles a discount already built into the package. For example, basePrice 200000 and
            // finalPrice 150000 give offPrice 50000, shown as the discount, and the base price
            // view then shows 150000. When offPrice is zero or negative, the discount amount is
            // hidden.
            long offPrice = chosenPackage.basePrice - chosenPackage.finalPrice;
            if (offPrice > 0) {
                finalVoucherTextView.setText(R.string.correct_voucher);
                disscountLayout.setVisibility(View.VISIBLE);
                discountAmountTextView.setText(CommonUtils.formatPrice(offPrice, true));
                basePriceTextView.setText(CommonUtils.formatPrice(chosenPackage.basePrice - offPrice, true));
            } else {
                discountAmountTextView.setVisibility(View.GONE);
                basePriceTextView.setVisibility(View.VISIBLE);
            }
        }
        // Uses the bold font while the field has text and the regular font when it is empty; the
        // other two hooks do nothing.
        checkVoucherEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s)) {
                    checkVoucherEditText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.iran_sans_dn_bold));
                } else {
                    checkVoucherEditText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.iran_sans_dn_regular));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The listener is removed before it is added, so repeated focus changes never register it
        // more than once.
        checkVoucherEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        });

        // Requires chosenPackage to be set, since it is dereferenced here without the null check
        // used above. A zero price hides the gateways and uses the free-access title.
        if (chosenPackage.finalPrice == 0) {
            gateTypeLayout.setVisibility(View.GONE);
            purchaseButtonTitle = getString(R.string.go_to_gajino_no_limit);

        } else {
            purchaseButtonTitle = getString(R.string.accept_terms_and_buy);

        }
        actionButton.setActionButtonText(purchaseButtonTitle);
        // Reads finalPrice at click time. A non-zero price sends a purchase request with the
        // package id as a string and the signed-in mobile number from Auth. A zero price builds an
        // order with a fixed portal type and sends it through paymentSuccess.
        actionButton.getActionButton().setOnClickListener(v -> {
            if (chosenPackage.finalPrice!=0) {
                MyketPaymentWrapper myketPaymentWrapper = MyketPaymentWrapper.getInstance(requireActivity().getApplication());

                myketPaymentWrapper.purchaseRequest(String.valueOf(chosenPackage.id),Auth.getInstance().mobileNumber, requireActivity());
            } else {
                UserPackageOrderDTO order = new UserPackageOrderDTO();
                order.setPackageDetailId(chosenPackage.id);
                order.setBankingPortalTypeId("AsanPardakht");
                paymentViewModel.paymentSuccess(order);
            }
        });
    }

    /**
     * Stores the package under "Package", the key onCreate reads back; the Package must be
     * Serializable to go into the Bundle.
     */
    public static InvoiceFragment newInvoiceInstance(Package aPackage) {

        InvoiceFragment invoiceFragment = new InvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Package", aPackage);

        invoiceFragment.setArguments(bundle);

        return invoiceFragment;
    }

    /**
     * Also stores the voucher under "voucherText". onCreateView only prefills the field with it,
     * so the user still has to tap apply to check it.
     */
    public static InvoiceFragment newInvoiceInstanceWithVoucher(Package aPackage, String voucher) {

        InvoiceFragment invoiceFragment = new InvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Package", aPackage);
        bundle.putString("voucherText", voucher);

        invoiceFragment.setArguments(bundle);

        return invoiceFragment;
    }

    private void setBackgrounds() {

    }

    /**
     * Requires info to be non-null. The window background is made transparent so only the dialog's
     * own layout is drawn, and the dialog is shown only while the activity exists and is not
     * finishing.
     */
    private void showTermsAndConditions(PackageTermsAndConditions info) {
        Dialog dialog = new TermsAlertDialog.Builder(getContext()).setContent(info.getText()).create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getActivity() != null && !getActivity().isFinishing())
            dialog.show();
    }

    /**
     * Shows the wrong-voucher text in red; the voucher observer calls it both when the voucher
     * result is null and when it reports failure.
     */
    private void showWrongVoucherMessage() {
        voucherMessageTextView.setText(getString(R.string.wrong_voucher));
        voucherMessageTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ku_crimson));
        voucherMessageTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the two views that onCreateView registers with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.check_voucher_text_view: {
                // Whitespace-only input counts as empty and shows a toast, but the untrimmed text
                // is sent. The price sent is the current finalPrice, which an earlier successful
                // voucher may already have lowered.
                if (!checkVoucherEditText.getText().toString().trim().equals("")) {
                    UiUtil.hideKeyboard(checkVoucherEditText);
                    VoucherModel body = new VoucherModel(chosenPackage.id, checkVoucherEditText.getText().toString(), chosenPackage.finalPrice);
                    paymentViewModel.checkVoucherV2(body);
                    // Clears the label and shows the spinner; the voucher observer restores both
                    // on any outcome.
                    checkVoucherTextView.setText("");
                    voucherMessageTextView.setVisibility(View.INVISIBLE);
                    checkVoucherProgressBar.setVisibility(View.VISIBLE);
                } else
                    showToast(getString(R.string.discount_code_has_not_been_entered));
                break;
            }
            // Hides the link while the terms load; the terms observer shows it again whatever the
            // result.
            case R.id.terms_and_conditions_text_view: {
                termsAndConditionsProgressBar.setVisibility(View.VISIBLE);
                termsAndConditionsTextView.setVisibility(View.GONE);
                paymentViewModel.getTermsAndConditions();
                termsAndConditionsTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the arguments before any view exists. The layout listener is only built here; it
     * touches rlRoot only when it runs, after being attached on focus.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chosenPackage = (Package) getArguments().getSerializable("Package");
            voucherText = getArguments().getString("voucherText");
        }
        mGlobalLayoutListener = () -> {

            // heightDiff is the root view's height minus rlRoot's height, compared with 200 dp
            // converted to pixels. The isAdded and activity checks skip the work once the fragment
            // is detached.
            int heightDiff = rlRoot.getRootView().getHeight() - rlRoot.getHeight();
            if (getActivity() != null && isAdded() ) {
                if (heightDiff > UiUtil.dpToPx(200)) {
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        };

    }

    /**
     * Binds every view, then runs initViewModel before initViews so observers exist before any
     * request starts.
     */
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_test, container, false);

        scrollView = view.findViewById(R.id.scroll_view);
        TextView titleTextView = view.findViewById(R.id.txt_toolbar_title);
        ImageView closeImageView = view.findViewById(ir.gajino.myket.R.id.img_close);
        discountCodeLayoutFrame = view.findViewById(R.id.voucher_code_layout_frame);
        rlRoot = view.findViewById(R.id.rl_root);
        txtGradeFieldName = view.findViewById(R.id.txt_grade_field_name);
        txtGradeFieldNameBase = view.findViewById(R.id.txt_grade_field_base);
        flVoucherButton = view.findViewById(R.id.fl_voucher_button);
        checkVoucherTextView = view.findViewById(R.id.check_voucher_text_view);
        checkVoucherEditText = view.findViewById(R.id.check_voucher_edit_text);
        checkVoucherProgressBar = view.findViewById(R.id.check_voucher_progress_bar);
        voucherMessageTextView = view.findViewById(R.id.voucher_message_text_view);
        finalPriceTextView = view.findViewById(R.id.final_price_text_view);
        finalVoucherTextView = view.findViewById(R.id.disccount_text);
        termsAndConditionsTextView = view.findViewById(R.id.terms_and_conditions_text_view);
        termsAndConditionsProgressBar = view.findViewById(R.id.terms_and_conditions_progress_bar);
        packageTypeTitleTextView = view.findViewById(R.id.package_type_title_text_view);
        packageTypeTitleTextViewBase = view.findViewById(R.id.package_type_title_text_base);
        basePriceTextView = view.findViewById(R.id.base_price);
        discountAmountTextView = view.findViewById(R.id.disccount_text_price);
        disscountLayout = view.findViewById(R.id.disccount_layout);
        gateTypeLayout = view.findViewById(R.id.gate_type_layout);
        actionButton = view.findViewById(R.id.action);

        titleTextView.setText(getString(R.string.subscription_purchase_invoice));
        closeImageView.setOnClickListener(v -> requireActivity().onBackPressed());
        // The prefill happens before initViews adds the TextWatcher, so the watcher does not react
        // to the prefilled text.
        if (voucherText != null)
            checkVoucherEditText.setText(voucherText);
        checkVoucherTextView.setOnClickListener(this);
        termsAndConditionsTextView.setOnClickListener(this);
        termsAndConditionsTextView.setPaintFlags(termsAndConditionsTextView.getPaintFlags());
        setBackgrounds();
        UiUtil.setResponsiveSize(actionButton);
        initViewModel();
        initViews();
        // Runs after initViews, so the gateway list and voucher frame start hidden whatever price
        // initViews saw.
        gateTypeLayout.setVisibility(View.GONE);
        discountCodeLayoutFrame.setVisibility(View.GONE);
        return view;
    }

    /**
     * Exceptions are swallowed, for example a NullPointerException if rlRoot was never bound
     * because no view was created.
     */
    @Override
    public void onDestroy() {
        try {
            rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            UiUtil.hideKeyboard(checkVoucherEditText);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * Reports the analytics screen name once the view exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Payment: Factor", InvoiceFragment.class);
    }

    public void reload() {
        newInvoiceInstance(chosenPackage);
    }
}
