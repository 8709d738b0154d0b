/*
 * Gives the wallet screen typed references to its views and keeps an optional WalletViewModel, but
 * binds no expression to any view. The constructor finds each view by id under the given root,
 * attaches the binding to that root and marks it dirty through the base invalidateAll. The base
 * executeBindings then only clears that flag. The static inflate and bind methods return
 * DataBindingUtil's result typed as this class. setVariable routes the viewModel variable id to
 * setViewModel.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.profile.wallet.WalletViewModel;

/**
 * Binding for R.layout.fragment_wallet, the wallet: top students, scores and rewards.
 */
public class FragmentWalletBinding extends HandWrittenBinding {
    /**
     * Each view field is looked up once in the constructor by the id of the same name. Being
     * final, it keeps that view for the binding's whole life.
     */
    @NonNull
    public final AppCompatTextView firstname;

    @NonNull
    public final AppCompatTextView firstname1;

    @NonNull
    public final AppCompatTextView firstname2;

    @NonNull
    public final RecyclerView historyrecyclerView;

    @NonNull
    public final ImageView img;

    @NonNull
    public final ImageView img1;

    @NonNull
    public final ImageView img2;

    @NonNull
    public final AppCompatTextView lastname;

    @NonNull
    public final AppCompatTextView lastname1;

    @NonNull
    public final AppCompatTextView lastname2;

    @NonNull
    public final RecyclerView rangeStudentRecycler;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final AppCompatTextView starTxt;

    @NonNull
    public final AppCompatTextView starTxt1;

    @NonNull
    public final AppCompatTextView starTxt2;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final LinearLayout topstudent;

    @NonNull
    public final AppCompatTextView txtMyScore;

    @NonNull
    public final RecyclerView userRewardRecycler;

    /**
     * Only getViewModel reads this back. executeBindings here touches no view, so the model never
     * reaches the layout through this binding.
     */
    @Bindable
    protected WalletViewModel mViewModel;


    public FragmentWalletBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.firstname = root.findViewById(R.id.firstname);
        this.firstname1 = root.findViewById(R.id.firstname1);
        this.firstname2 = root.findViewById(R.id.firstname2);
        this.historyrecyclerView = root.findViewById(R.id.historyrecyclerView);
        this.img = root.findViewById(R.id.img);
        this.img1 = root.findViewById(R.id.img1);
        this.img2 = root.findViewById(R.id.img2);
        this.lastname = root.findViewById(R.id.lastname);
        this.lastname1 = root.findViewById(R.id.lastname1);
        this.lastname2 = root.findViewById(R.id.lastname2);
        this.rangeStudentRecycler = root.findViewById(R.id.rangeStudentRecycler);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.starTxt = root.findViewById(R.id.starTxt);
        this.starTxt1 = root.findViewById(R.id.starTxt1);
        this.starTxt2 = root.findViewById(R.id.starTxt2);
        this.tabLayout = root.findViewById(R.id.tabLayout);
        this.topstudent = root.findViewById(R.id.topstudent);
        this.txtMyScore = root.findViewById(R.id.txtMyScore);
        this.userRewardRecycler = root.findViewById(R.id.userRewardRecycler);
        // The root's plain tag is cleared first, then setRootTag attaches this binding to the root
        // view. invalidateAll after that sets the base dirty flag to 1 and asks for a rebind.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_wallet, root, attachToRoot);
    }

    @NonNull
    public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and attachToRoot false, so the root comes back
        // unattached.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentWalletBinding bind(@NonNull View view) {
        // May return null, as the annotation states, so callers check the result before use.
        return DataBindingUtil.bind(view);
    }

    public void setViewModel(@Nullable WalletViewModel viewModel) {
        // Stores the reference only: no dirty bit is set and no rebind is requested.
        this.mViewModel = viewModel;
    }

    @Nullable
    public WalletViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for BR.viewModel and false for any other id. A non-null value of
        // another type throws ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((WalletViewModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
