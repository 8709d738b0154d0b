/*
 * Sells packages. loadPackages fetches the list through the Rx package service and drives
 * PackageView's progress status. Buying opens the selected package's invoice through whichever
 * host activity is showing it, then closes. With a book id argument, a teaser option fetches the
 * book's teaser and opens the first video in MainActivity. onDestroyView clears the Rx
 * subscriptions, so a late package response never reaches a destroyed view. close dismisses the
 * dialog or pops the back stack, depending on how the fragment is shown.
 */
package ir.talneto.gajino.ui.payment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import ir.talneto.gajino.R;
import ir.talneto.gajino.app.LoginActivity;
import ir.talneto.gajino.model.data.dto.Package;
import ir.talneto.gajino.model.data.dto.VideoItem;
import ir.talneto.gajino.model.remote.api.UserEducationService;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.model.remote.rx.PackageRxService;
import ir.talneto.gajino.ui.AlertDialog;
import ir.talneto.gajino.ui.video.VideoFragment;
import ir.talneto.gajino.ui.videoservice.VideoServiceActivityOld;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.widget.PackageView;
import ui.payment.InvoiceFragment;

/**
 * The package shop: lists the packages for sale in a PackageView; buying the selected one opens
 * its invoice, where payment goes through the store. Opened with a book (newInstanceWithTeaser) it
 * also offers that book's teaser video. Works as a dialog and as a screen added to a container.
 */
public class BuyPackageDialogFragment extends AlertDialog {

    private static final String ARG_BOOK_ID = "book_id";
    private static final String ARG_BOOK_TITLE = "book_title";

    /**
     * clear, unlike dispose, lets the same container accept new subscriptions when the view is
     * created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PackageView packageView;
    /**
     * Null until the first successful load, and buying is ignored until then.
     */
    private List<Package> packages;

    /**
     * Only this factory sets the book id, so a plain constructor gets no teaser option.
     */
    public static BuyPackageDialogFragment newInstanceWithTeaser(long bookId, String bookTitle) {
        BuyPackageDialogFragment fragment = new BuyPackageDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_BOOK_ID, bookId);
        args.putString(ARG_BOOK_TITLE, bookTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is added to a container; in a dialog, the
        // transparent window lets the layout's own background show.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_buy_package, container, false);
    }

    /** The package view replaces the alert's own views, so the alert's binding is not run. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        packageView = view.findViewById(R.id.package_view);
        packageView.setOnBuyButtonClickListener(v -> buySelectedPackage());
        packageView.setOnCancelButtonClickListener(v -> close());
        // The progress button retries the same request.
        packageView.setOnProgressButtonClickListener(v -> loadPackages());
        Bundle args = getArguments();
        // Keyed on the book id alone; a missing title is handled when the teaser opens.
        if (args != null && args.containsKey(ARG_BOOK_ID))
            packageView.setTeaserOption(v -> showTeaser(args.getLong(ARG_BOOK_ID), args.getString(ARG_BOOK_TITLE)));
        CommonUtils.setCurrentAnalyticsScreen("Payment: Packages", BuyPackageDialogFragment.class);
        loadPackages();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    private void loadPackages() {
        // Status 0 is set before the request. 1 follows a non-empty list, 2 comes with the
        // no-package text for a null or empty list, and -1 comes with the fetch-error text on
        // failure.
        packageView.setProgressStatus(0, null);
        disposables.add(PackageRxService.Companion.getInstance().getWebService()
                .getPackages(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.result == null || response.result.isEmpty()) {
                        packageView.setProgressStatus(2, getString(R.string.no_package_for_sale));
                        return;
                    }
                    packageView.setProgressStatus(1, null);
                    // Copied into a new ArrayList, which is the list that buying indexes into.
                    packages = new ArrayList<>(response.result);
                    packageView.setPackageList(packages);
                }, throwable -> packageView.setProgressStatus(-1, getString(R.string.error_in_fetch_data))));
    }

    private void buySelectedPackage() {
        // The view's selected index is checked against the loaded list, so a bad index does
        // nothing.
        int selected = packageView.getSelectedPackage();
        if (packages == null || selected < 0 || selected >= packages.size())
            return;
        Fragment invoice = InvoiceFragment.newInvoiceInstance(packages.get(selected));
        String tag = "InvoiceFragment";
        FragmentActivity activity = getActivity();
        // Each known host shows the invoice through its own method. With any other host no invoice
        // opens, but close still runs.
        if (activity instanceof MainActivity)
            ((MainActivity) activity).showFullFragment(invoice, tag);
        else if (activity instanceof LoginActivity)
            ((LoginActivity) activity).showFullFragment(invoice, tag);
        else if (activity instanceof VideoServiceActivityOld)
            ((VideoServiceActivityOld) activity).showFullFragment(invoice, tag);
        close();
    }

    private void showTeaser(long bookId, String bookTitle) {
        // The teaser progress is shown until one of the callbacks below turns it off.
        packageView.setTeaserProgress(true);
        UserEducationService.getInstance().getWebService().getBookTeaser(1, bookId)
                .enqueue(new WebResponseCallback<List<VideoItem>>(requireContext().getApplicationContext()) {
                    @Override
                    public void onResponse(WebResponse<List<VideoItem>> response) {
                        // The response may arrive after the fragment has left, so the view is not
                        // touched then.
                        if (packageView == null || !isAdded())
                            return;
                        packageView.setTeaserProgress(false);
                        if (response.result == null || response.result.isEmpty()) {
                            showToast(R.string.no_teaser_for_book);
                            return;
                        }
                        FragmentActivity activity = getActivity();
                        // Only MainActivity opens the video. Under any other host the dialog stays
                        // open with its progress turned off.
                        if (activity instanceof MainActivity) {
                            // Only the first teaser is played, titled with the book title or a
                            // generic teaser title.
                            String title = bookTitle == null ? getString(R.string.book_teaser) : bookTitle;
                            ((MainActivity) activity).pushFullFragment(
                                    VideoFragment.newInstance(title, response.result.get(0), Color.WHITE),
                                    VideoFragment.class.getSimpleName());
                            close();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (packageView == null || !isAdded())
                            return;
                        packageView.setTeaserProgress(false);
                        showToast(R.string.error_in_fetch_data);
                    }
                });
    }

    private void showToast(int messageRes) {
        android.widget.Toast.makeText(requireContext(), messageRes, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Dismisses the dialog, or leaves the screen when added to a container. */
    private void close() {
        // getShowsDialog is false when the fragment was added to a container, and isAdded keeps
        // popBackStack from running on a fragment that has already left.
        if (getShowsDialog())
            dismissAllowingStateLoss();
        else if (isAdded())
            getParentFragmentManager().popBackStack();
    }
}
