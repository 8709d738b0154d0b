/*
 * Gives the package list screen its RecyclerView, toolbar and empty-state text, and holds a
 * PackageListViewModel reference. The class registers no observed fields and defines no
 * executeBindings, so the view model is only stored for getViewModel.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.profile.changepackage.PackageListViewModel;
import ir.talneto.gajino.widget.ToolBar;

/**
 * Binding for R.layout.fragment_change_package_list, the list of the user's packages.
 */
public class FragmentChangePackageListBinding extends HandWrittenBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ToolBar toolbar;

    @NonNull
    public final AppCompatTextView txtNoPackage;

    @Bindable
    protected PackageListViewModel mViewModel;


    public FragmentChangePackageListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, so nothing in this binding registers LiveData or observable
        // objects.
        super(bindingComponent, root, 0);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.txtNoPackage = root.findViewById(R.id.txtNoPackage);
        // Removes the inflater's layout tag before setRootTag marks the root with this binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentChangePackageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_change_package_list, root, attachToRoot);
    }

    @NonNull
    public static FragmentChangePackageListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the returned root is detached and has no parent layout
        // params applied.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentChangePackageListBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    /**
     * Only keeps the reference. It raises no dirty flag and requests no rebind, so no view changes
     * follow from the call.
     */
    public void setViewModel(@Nullable PackageListViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Nullable
    public PackageListViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for BR.viewModel. A value of another type for that id throws
        // ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((PackageListViewModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
