/*
 * Lists the user's package purchase history. initViewModel attaches an observer to
 * PaymentViewModel's history list before requesting it, and ProgressLayout shows loading, an error
 * with retry, an empty message or the content. Each non-empty result is handed to
 * initRecyclerView, which installs a new adapter and a vertical layout manager. The toolbar gets a
 * back button that delegates to the activity's back handling.
 */
package ir.talneto.gajino.ui.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.PackageHistory;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.widget.ProgressLayout;
import ir.talneto.gajino.widget.ToolBar;

import java.util.List;

public class TransactionsListFragment extends BaseFragment {

    private ProgressLayout progressLayout;
    private RecyclerView transactionsRecyclerView;
    private PaymentViewModel paymentViewModel;

    public TransactionsListFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragemnt_transactions_list, container, false);

        transactionsRecyclerView = root.findViewById(R.id.transactions_recycler_view);
        // The toolbar's title and back button are set here. Its right-hand button pops the screen
        // through the activity's back handling.
        ToolBar toolBar = root.findViewById(ir.gajino.myket.R.id.tool_bar);

        progressLayout = root.findViewById(ir.gajino.myket.R.id.progress_layout);
        toolBar.setTitle(getString(R.string.transaction_list));
        toolBar.addRightButton(R.drawable.ic_back, view -> requireActivity().onBackPressed());

        // initViewModel assigns paymentViewModel, which the retry listener below reads when it is
        // clicked.
        initViewModel();

        // Retry returns to loading and repeats the request. The observer already registered in
        // initViewModel receives the new list, so no second observer is added.
        progressLayout.setOnRetryButtonListener(v -> {
            progressLayout.setStatus(0);
            paymentViewModel.getPackageHistoryList();
        });

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Payment: ListOfTransactions", TransactionsListFragment.class);
    }

    /**
     * Each call installs a fresh adapter and layout manager, replacing any earlier ones. A
     * repeated result therefore rebuilds the whole list rather than updating it.
     */
    private void initRecyclerView(List<PackageHistory> packageHistories) {
        TransactionsRecyclerViewAdapter recyclerViewAdapter = new TransactionsRecyclerViewAdapter(getActivity(), packageHistories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        transactionsRecyclerView.setLayoutManager(layoutManager);
        transactionsRecyclerView.setAdapter(recyclerViewAdapter);
    }

    private void initViewModel() {
        // Scoped to this fragment, so the list LiveData belongs to this screen alone.
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        // A null list (the request failed) shows the error with the retry button, an empty one shows
        // the no_item text, and only a non-empty list reaches the adapter.
        paymentViewModel.packageHistoryListLiveData.observe(getViewLifecycleOwner(), packageHistories -> {
            if (packageHistories != null) {
                if (!packageHistories.isEmpty()) {
                    progressLayout.setStatus(1);
                    initRecyclerView(packageHistories);
                } else {
                    progressLayout.setStatus(2,getString(R.string.no_item));
                }
            } else {
                progressLayout.setStatus(2);
            }
        });
        // Loading is shown, and the request made, only after the observer is attached, so the
        // result cannot arrive unobserved.
        progressLayout.setStatus(0);
        paymentViewModel.getPackageHistoryList();
    }


}
