/*
 * Shows the result of a payment passed in as a serialized PaymentResponse through newInstance and
 * read back in onCreate. A status of 0 is the success path: initViewModel observes
 * PaymentViewModel for the last package history of paymentResponse.packageDetailId, and
 * setPackageValues fills the price rows from it. Any other status swaps in the failure title, text
 * and image in initViews and shows the content at once, with no request. The one button then opens
 * the buy-package dialog on failure, or leaves the screen, either refreshing the profile fragment
 * or starting MainActivity depending on the host activity.
 */
package ir.talneto.gajino.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.MainActivity;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.PackageHistory;
import ir.talneto.gajino.model.data.dto.PaymentResponse;
import ir.talneto.gajino.ui.AlertDialog;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.dashboard.DashBoardViewModel;
import ir.talneto.gajino.ui.profile.ProfileFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.MetrixGeneralData;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.ProgressLayout;
import ir.talneto.gajino.widget.ToolBar;

public class PurchaseReportFragment extends BaseFragment {

    /**
     * Set only from the arguments in onCreate, and dereferenced in onCreateView without a null
     * check, so the fragment must be built through newInstance.
     */
    private PaymentResponse paymentResponse;
    private PaymentViewModel paymentViewModel;


    private Button limitlessGajinoButton;
    private ProgressLayout progressLayout;
    private ImageView bigCheckImageView;
    private TextView purchaseTitleTextView, purchaseDescriptionTextView, packageTypeTitleTextView, basePriceTextView
            , voucherCodeTextView, finalPriceTextView, discountAmountTextView;
    private RelativeLayout voucherCodeLayout, discountUpgradeLayout,paidValueLayout;
    private DashBoardViewModel viewModel;


    public PurchaseReportFragment() {
    }

    /**
     * Stores the response under the "PaymentResponse" key that onCreate reads back. Fragment
     * arguments are kept when the system re-creates the fragment, unlike values passed to a
     * constructor.
     */
    public static PurchaseReportFragment newInstance(PaymentResponse paymentResponse) {
        PurchaseReportFragment fragment = new PurchaseReportFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PaymentResponse", paymentResponse);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paymentResponse = (PaymentResponse) getArguments().getSerializable("PaymentResponse");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_purchase_report, container, false);
        ToolBar toolBar = root.findViewById(ir.gajino.myket.R.id.tool_bar);
        limitlessGajinoButton = root.findViewById(R.id.purchase_button);
        bigCheckImageView = root.findViewById(R.id.big_check_image_view);
        purchaseTitleTextView = root.findViewById(R.id.purchase_title_text_view);
        purchaseDescriptionTextView = root.findViewById(R.id.purchase_description_text_view);
        packageTypeTitleTextView = root.findViewById(R.id.package_type_title_text_view);
        basePriceTextView = root.findViewById(R.id.base_price);
        voucherCodeTextView = root.findViewById(R.id.voucher_code_text_view);
        finalPriceTextView = root.findViewById(R.id.final_price_text_view);
        voucherCodeLayout = root.findViewById(R.id.voucher_code_layout);
        discountUpgradeLayout = root.findViewById(R.id.discount_layout);
        discountAmountTextView = root.findViewById(R.id.discount_amount_text_view);
        progressLayout = root.findViewById(ir.gajino.myket.R.id.progress_layout);

        // Both view models are scoped to this fragment rather than to the activity, so their state
        // is not shared with other screens.
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        viewModel = new ViewModelProvider(this).get(DashBoardViewModel.class);


        // On failure the buy-package dialog is shown first, and then this report is popped from
        // the back stack in every case.
        limitlessGajinoButton.setOnClickListener(v -> {
            if (paymentResponse.status != 0) {
                goToPackage();
            }
            requireActivity().getSupportFragmentManager().popBackStack();
            // Inside MainActivity, a profile screen registered under the "ProfileFragment" tag
            // reloads its user info and one more back step is taken. In any other host activity,
            // only a successful payment starts MainActivity.
            if (getActivity() instanceof MainActivity) {
                ProfileFragment fragment = (ProfileFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ProfileFragment");
                if (fragment != null) {
                    fragment.loadUserInfo();
                    requireActivity().onBackPressed();
                }
            } else {
                if (paymentResponse.status == 0)
                    requireActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            }

        });

        // Retry goes back to loading and repeats the request with the same packageDetailId. The
        // observer registered in initViewModel handles the new result, and that observer exists
        // only on the success path.
        progressLayout.setOnRetryButtonListener(v -> {
            progressLayout.setStatus(0);
            paymentViewModel.getLastPackageHistory(paymentResponse.packageDetailId);
        });

        // initViews runs before the status branch, so the failure texts are already in place when
        // status 1 reveals the content.
        setBackgrounds();
        initViews();

        // status 0 is a successful payment
        if (paymentResponse.status == 0) {
            initViewModel();
            MetrixGeneralData.newInstance().sendEventForMetrix("ypixe", "ynbzo", requireContext());
        } else {
            // Failure needs no history request, so the content is shown immediately with the texts
            // set by initViews.
            progressLayout.setStatus(1);
            MetrixGeneralData.newInstance().sendEventForMetrix("ynlus", "kttwy", requireContext());
        }

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Payment: PurchaseReport", PurchaseReportFragment.class);
    }

    private void initViews() {

        // The check image is a square whose side is 30% of the device height. For example, a
        // height of 2000 gives a 600 by 600 image.
        int deviceWidth = (int) (UiUtil.getDeviceHeight(requireActivity().getWindowManager(), getActivity()) * 0.3);
        bigCheckImageView.getLayoutParams().height = deviceWidth;
        bigCheckImageView.getLayoutParams().width = deviceWidth;

        // For a failed payment, the title, description, image and button label are replaced. The
        // success values come from the layout itself.
        if (paymentResponse.status != 0) {
            purchaseTitleTextView.setText(R.string.failure_report_title);
            purchaseDescriptionTextView.setText(R.string.failure_report_description);
            bigCheckImageView.setImageResource(R.drawable.purchase_failed);
            limitlessGajinoButton.setText(R.string.limitless_gajino_button);
        }
    }

    private void setBackgrounds() {

    }

    /**
     * The dialog is skipped when there is no activity or the activity is finishing.
     */
    private void goToPackage() {
        AlertDialog alertDialog = new BuyPackageDialogFragment();
        if (getActivity() != null && !getActivity().isFinishing())
            alertDialog.show(requireActivity().getSupportFragmentManager(), "BuyPackageDialogFragment");

    }

    private void initViewModel() {
        // Observing with the view lifecycle owner stops delivery once the view is destroyed. A
        // null history means the request failed and sets status -1. A non-null one reveals the
        // content and fills it.
        paymentViewModel.lastPackageHistoryLiveData.observe(getViewLifecycleOwner(), packageHistory -> {
            if (packageHistory == null) {
                MetrixGeneralData.newInstance().sendEventForMetrix("zuunw", "lpqqm", requireContext());
                progressLayout.setStatus(-1);
            } else {
                MetrixGeneralData.newInstance().sendEventForMetrix("rywip", "lrqiq", requireContext());

                progressLayout.setStatus(1);
                setPackageValues();
            }
        });
        // The loading state is set, and the request made, only after the observer is attached.
        progressLayout.setStatus(0);
        paymentViewModel.getLastPackageHistory(paymentResponse.packageDetailId);
    }

    private void setPackageValues() {
        // The history is read back from the LiveData instead of being passed in. A null value
        // returns early and leaves every row as the layout defines it.
        PackageHistory packageHistory = paymentViewModel.lastPackageHistoryLiveData.getValue();
        if (packageHistory == null) return;

        // The discount is the base price minus the final price. For example, a base of 100000 and
        // a final of 80000 gives 20000, which makes the discount row visible. A zero difference
        // leaves the row untouched.
        long discountAmount = packageHistory.getBasePrice() - packageHistory.getFinalPrice();
        if (discountAmount != 0) {
            discountUpgradeLayout.setVisibility(View.VISIBLE);
            discountAmountTextView.setText(CommonUtils.formatPrice(discountAmount, true));
        }

        // The voucher row holds the final price minus the amount paid. For example, a final of
        // 80000 and a paid amount of 50000 gives 30000. The final-price text below shows the paid
        // amount, which is the price after both reductions.
        long voucherAmount = packageHistory.getFinalPrice() -packageHistory.getPaidAmount();
        if (voucherAmount != 0) {
            voucherCodeLayout.setVisibility(View.VISIBLE);
            voucherCodeTextView.setText(CommonUtils.formatPrice(voucherAmount, true));
        }

        packageTypeTitleTextView.setText(packageHistory.getPackageTypeTitle());
        basePriceTextView.setText(CommonUtils.formatPrice(packageHistory.getBasePrice(), true));
        finalPriceTextView.setText(CommonUtils.formatPrice(packageHistory.getPaidAmount(), true));
        // The description is rebuilt from a format string that takes the package title.
        purchaseDescriptionTextView.setText(getString(R.string.subscription_will_be_activated_for_you_with_unlimited_access_to_all_the_features_of_the_application, packageHistory.getPackageTitle()));

    }


}
