/*
 * Shows one Package in a list row by copying its packageTitle, gradeTitle and fieldTitle into
 * three private text views; the edit icon and progress bar stay public for the caller. setEntity
 * stores the package, sets a dirty bit, notifies observers of BR.entity and asks for a rebind.
 * executeBindings later takes and clears the dirty flags under the lock, then writes the texts.
 * invalidateAll, which the constructor calls, marks everything dirty, so the first pass runs even
 * before any entity is set.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Package;

/**
 * Binding for R.layout.item_change_package_list, one package of the user: its title, grade and
 * field.
 */
public class ItemChangePackageListBinding extends HandWrittenBinding {
    @NonNull
    public final AppCompatImageView imgEdit;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * These three views are written only by executeBindings, from mEntity, so callers change them
     * through setEntity.
     */
    @NonNull
    private final AppCompatTextView mboundTitle;

    @NonNull
    private final AppCompatTextView mboundGrade;

    @NonNull
    private final AppCompatTextView mboundField;

    @Bindable
    protected Package mEntity;

    private static final long DIRTY_VARIABLES = 0x1L;
    /**
     * executeBindings never tells these bits apart: any nonzero mix leads to the same full pass.
     */
    private static final long DIRTY_ALL = 0x2L;
    /** One bit for the variables, one for a full pass. */

    public ItemChangePackageListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.imgEdit = root.findViewById(R.id.imgEdit);
        this.progressBar = root.findViewById(R.id.progressBar);
        this.mboundTitle = root.findViewById(R.id.packageTitleTxt);
        this.mboundGrade = root.findViewById(R.id.gradeTitleTxt);
        this.mboundField = root.findViewById(R.id.fieldTitleTxt);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemChangePackageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_change_package_list, root, attachToRoot);
    }

    @NonNull
    public static ItemChangePackageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static ItemChangePackageListBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setEntity(@Nullable Package entity) {
        this.mEntity = entity;
        // The bit is ORed in under the same lock that executeBindings uses to read and clear the
        // flags. A set made during a pass therefore leaves the flag nonzero, and the next pass
        // picks it up.
        synchronized (this) {
            mDirtyFlags |= DIRTY_VARIABLES;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }

    @Nullable
    public Package getEntity() {
        return mEntity;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.entity == variableId) {
            setEntity((Package) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = DIRTY_ALL;
        }
        requestRebind();
    }

    /**
     * Example: the constructor leaves the flags at 2, and setEntity makes them 3. This pass reads
     * 3, stores 0 and sets all three texts. A second call with no new change reads 0 and returns
     * at once.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
        Package entity = mEntity;
        // With a null entity, null is passed for all three texts instead of the views being
        // skipped.
        TextViewBindingAdapter.setText(mboundTitle, entity != null ? entity.packageTitle : null);
        TextViewBindingAdapter.setText(mboundGrade, entity != null ? entity.gradeTitle : null);
        TextViewBindingAdapter.setText(mboundField, entity != null ? entity.fieldTitle : null);
    }
}
