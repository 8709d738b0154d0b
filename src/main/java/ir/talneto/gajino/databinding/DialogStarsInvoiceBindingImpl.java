/*
 * Binds the stars invoice dialog layout, exposing its five views as typed fields and accepting a
 * WalletScoreDTO entity. No view expression uses the entity. executeBindings only clears the dirty
 * flags, so storing a new entity leaves the screen as it is.
 */
package ir.talneto.gajino.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;

public class DialogStarsInvoiceBindingImpl extends DialogStarsInvoiceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 are views found by id: the top image, star text, invoice text and copy
        // button. Slot 0 is the root, rlContent.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_top_view, 1);
        sViewsWithIds.put(R.id.starText, 2);
        sViewsWithIds.put(R.id.invoiceText, 3);
        sViewsWithIds.put(R.id.copy, 4);
    }
    private long mDirtyFlags = -1L;

    public DialogStarsInvoiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The array size 5 covers slot indexes 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogStarsInvoiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // No observed fields are declared here, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.rlContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag. invalidateAll sets it and executeBindings clears it, so
                // hasPendingBindings is true between those calls.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the entity. Any other id returns false, and a value of the wrong type
        // throws ClassCastException.
        if (3 == variableId) {
            setEntity((ir.talneto.gajino.model.data.dto.WalletScoreDTO) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEntity(@Nullable ir.talneto.gajino.model.data.dto.WalletScoreDTO Entity) {
        // The entity is only stored, with no dirty bit or rebind request, since no view reads it.
        this.mEntity = Entity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
