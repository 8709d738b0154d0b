/*
 * Binds the package change screen. It shows the selected grade and field titles and a toast text,
 * all taken from ChangePackageViewModel LiveData, and it wires the two picker layouts and the
 * action button to the view model. Setters, invalidateAll and LiveData changes only raise bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits in one
 * locked step, registers the three LiveData objects under local ids 0 to 2, and uses the bits to
 * decide which views to touch.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.BindingAdaptersKt;
import ir.talneto.gajino.ui.profile.changepackage.ChangePackageViewModel;
import ir.talneto.gajino.widget.ToolBar;

/**
 * Binding for R.layout.fragment_change_package, the grade/field change screen of a package: the
 * two pickers and the action button call the view model, and its selected titles and toast message
 * are shown.
 */
public class FragmentChangePackageBinding extends HandWrittenBinding {
    @NonNull
    public final AppCompatButton action;

    @NonNull
    public final LinearLayout fieldLayout;

    @NonNull
    public final LinearLayout gradeLayout;

    @NonNull
    public final ToolBar toolbar;

    @NonNull
    private final AppCompatTextView mboundFieldTitle;

    @NonNull
    private final AppCompatTextView mboundGradeTitle;

    @Bindable
    protected ChangePackageViewModel mViewModel;

    /**
     * 0x8 is bit 3 and 0x10 is bit 4. Both sit just above the LiveData bits 0x1, 0x2 and 0x4.
     */
    private static final long DIRTY_VARIABLES = 0x8L;
    private static final long DIRTY_ALL = 0x10L;
    /** Bits 0 to 2: the observed LiveData fields; then the variables, then a full pass. */

    /** Toast text of the previous pass, handed to the adapter beside the new one. */
    private String mOldToastMessage;

    public FragmentChangePackageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observed fields. It matches the registration ids 0, 1 and 2 used
        // in executeBindings.
        super(bindingComponent, root, 3);
        this.action = root.findViewById(R.id.action);
        this.fieldLayout = root.findViewById(R.id.fieldLayout);
        this.gradeLayout = root.findViewById(R.id.gradeLayout);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.mboundFieldTitle = root.findViewById(R.id.fieldTitleTxt);
        this.mboundGradeTitle = root.findViewById(R.id.gradeTitleTxt);
        // Clears the layout tag left by the inflater before setRootTag attaches this binding to
        // the root view.
        root.setTag(null);
        setRootTag(root);
        // Sets DIRTY_ALL so that the first pass fills both titles, hands the toast text to the
        // adapter and attaches all three click listeners.
        invalidateAll();
    }

    @NonNull
    public static FragmentChangePackageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_change_package, root, attachToRoot);
    }

    @NonNull
    public static FragmentChangePackageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentChangePackageBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setViewModel(@Nullable ChangePackageViewModel viewModel) {
        this.mViewModel = viewModel;
        // The lock matters because executeBindings reads and clears mDirtyFlags under the same
        // lock. The bit is set before requestRebind so that the scheduled pass sees it.
        synchronized (this) {
            mDirtyFlags |= DIRTY_VARIABLES;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public ChangePackageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel belongs to this layout, and any other id returns false so the caller
        // can tell the value was not applied. A value of the wrong type throws ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((ChangePackageViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them, because DIRTY_ALL by itself already
            // satisfies every condition in executeBindings.
            mDirtyFlags = DIRTY_ALL;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object changes (BR._all), which is what a LiveData observer reports, are
        // accepted. For example, a new toast value on local id 2 sets 1L << 2 = 0x4.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags in one locked step means a change that arrives during this
        // pass raises bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChangePackageViewModel viewModel = mViewModel;
        LiveData<String> gradeTitle = null;
        LiveData<String> fieldTitle = null;
        LiveData<String> toastMessage = null;
        if (viewModel != null) {
            gradeTitle = viewModel.getSelectedGradeTitle();
            fieldTitle = viewModel.getSelectedFieldTitle();
            toastMessage = viewModel.getToastMessage();
        }
        // Moves the observers onto the current LiveData objects. With a null view model, the nulls
        // drop the earlier registrations.
        updateLiveDataRegistration(0, gradeTitle);
        updateLiveDataRegistration(1, fieldTitle);
        updateLiveDataRegistration(2, toastMessage);
        // Both titles are written on every pass, whatever bits are set. A missing view model or
        // LiveData passes null to the adapter.
        TextViewBindingAdapter.setText(mboundGradeTitle, gradeTitle != null ? gradeTitle.getValue() : null);
        TextViewBindingAdapter.setText(mboundFieldTitle, fieldTitle != null ? fieldTitle.getValue() : null);
        // Example: if only the grade title changed, the flags are 0x1, and 0x1 & 0x1C is 0, so the
        // toast adapter is not called. A toast change (0x4) does call it, with the previous and
        // the new text.
        if ((dirtyFlags & (0x4L | DIRTY_VARIABLES | DIRTY_ALL)) != 0) {
            String toast = toastMessage != null ? toastMessage.getValue() : null;
            BindingAdaptersKt.setMToastMessage(getRoot(), mOldToastMessage, toast);
            mOldToastMessage = toast;
        }
        // The lambdas capture this pass's viewModel local, so the listeners are replaced only on a
        // new view model or a full pass. A null view model removes all three listeners.
        if ((dirtyFlags & (DIRTY_VARIABLES | DIRTY_ALL)) != 0) {
            gradeLayout.setOnClickListener(viewModel == null ? null : v -> viewModel.onGradeClicked());
            fieldLayout.setOnClickListener(viewModel == null ? null : v -> viewModel.onFieldClicked());
            action.setOnClickListener(viewModel == null ? null : v -> viewModel.onChangePackageClicked());
        }
    }
}
