/*
 * Binds the online exam terms dialog to a view model and a DialogFragment. The view model's three
 * LiveData values (toast message, terms text, progress flag) drive the toast, the text and the
 * visibility of the progress and text views. A click on the close image dismisses the dialog.
 * Setters and LiveData change callbacks only OR bits into mDirtyFlags under the object lock and
 * request a rebind. executeBindings then takes and clears those bits in one locked step and
 * touches only the views whose bits were set.
 */
package ir.talneto.gajino.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;

/**
 * Implementing the callback Listener lets the OnClickListener built in the constructor route
 * clicks back into _internalCallbackOnClick.
 */
public class DialogOnlineExamTermsBindingImpl extends DialogOnlineExamTermsBinding implements ir.talneto.gajino.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Views with no binding expression get array slots 4 to 7. Slots 0 to 3 hold the views
        // that are bound: the root, the close image, the text and the progress layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_top, 4);
        sViewsWithIds.put(R.id.img_top_view, 5);
        sViewsWithIds.put(R.id.img_icon, 6);
        sViewsWithIds.put(R.id.nsv_content, 7);
    }
    // dirty bits: 0x1 toast message, 0x2 terms, 0x4 progress, 0x8 dialog, 0x10 view model, 0x20 all
    private long mDirtyFlags = -1L;
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    private java.lang.String mOldViewModelToastMessageGetValue;

    public DialogOnlineExamTermsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The array size 8 must be the highest slot index used (7) plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DialogOnlineExamTermsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, java.lang.Object[] bindings) {
        // The 3 is the number of observed fields, which matches the local ids 0 to 2 handled in
        // onFieldChange.
        super(bindingComponent, root, 3
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.core.widget.NestedScrollView) bindings[7]
                , (ir.talneto.gajino.widget.ProgressLayout) bindings[3]
                , (android.widget.RelativeLayout) bindings[0]
                , (io.github.florent37.shapeofview.shapes.RoundRectView) bindings[4]
                , (ir.talneto.gajino.widget.JustifiedTextView) bindings[2]
        );
        // The marker tags used to locate these views are cleared once the views have been found.
        this.imgCloseDialog.setTag(null);
        this.progress.setTag(null);
        this.rlContent.setTag(null);
        this.txtContent.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new ir.talneto.gajino.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x20 so that the first executeBindings runs every branch, including the one
        // that attaches the close listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough because 0x20 alone matches every mask in
            // executeBindings: 0x37, 0x31, 0x32, 0x34 and 0x20.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable java.lang.Object variable) {
        boolean variableSet = true;
        // Ids 2 and 7 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false so the caller knows nothing was stored, and a value of the wrong type
        // throws ClassCastException.
        if (2 == variableId) {
            setDialog((androidx.fragment.app.DialogFragment) variable);
        } else if (7 == variableId) {
            setViewModel((ir.talneto.gajino.ui.onlineexam.dialogs.OnlineExamTermsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDialog(@Nullable androidx.fragment.app.DialogFragment Dialog) {
        this.mDialog = Dialog;
        synchronized (this) {
            // The dialog is read only at click time, so bit 0x8 is in none of the masks in executeBindings() and
            // updates no view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setViewModel(@Nullable ir.talneto.gajino.ui.onlineexam.dialogs.OnlineExamTermsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x10 is in masks 0x31, 0x32 and 0x34, so a new view model re-reads and
            // re-registers all three LiveData. With a null view model, the text is null and
            // progress reads false, which shows the text.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the first argument of updateLiveDataRegistration: 0 toast, 1 terms, 2
        // progress. Returning true tells the base class the change marked the binding dirty.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelToastMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelTermsCondition((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2:
                return onChangeViewModelIsProgressVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelToastMessage(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelToastMessage, int fieldId) {
        // fieldId 0 is the whole-value change LiveData reports; any other field id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTermsCondition(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTermsCondition, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsProgressVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsProgressVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step, so a change that arrives while views
        // are being updated sets fresh bits for the next pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> viewModelToastMessage = null;
        java.lang.String viewModelToastMessageGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTermsCondition = null;
        java.lang.String viewModelTermsConditionGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsProgressVisible = null;
        ir.talneto.gajino.ui.onlineexam.dialogs.OnlineExamTermsViewModel viewModel = this.mViewModel;
        java.lang.Boolean viewModelIsProgressVisibleGetValue = null;
        int viewModelIsProgressVisibleViewGONEViewVISIBLE = 0;
        boolean viewModelIsProgressVisibleBoolean = false;

        // 0x37 covers every bit except the dialog's 0x8, so the view model is read only when it, a
        // LiveData value or a full invalidation changed.
        if ((dirtyFlags & 0x37L) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    viewModelToastMessage = viewModel.getToastMessage();
                }
                // Registration runs even when the LiveData is null, so slot 0 always follows the
                // current view model's toast LiveData and its changes come back through
                // onFieldChange with local id 0.
                updateLiveDataRegistration(0, viewModelToastMessage);
                if (viewModelToastMessage != null) {
                    viewModelToastMessageGetValue = viewModelToastMessage.getValue();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    viewModelTermsCondition = viewModel.getTermsCondition();
                }
                updateLiveDataRegistration(1, viewModelTermsCondition);
                if (viewModelTermsCondition != null) {
                    viewModelTermsConditionGetValue = viewModelTermsCondition.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    viewModelIsProgressVisible = viewModel.getIsProgressVisible();
                }
                updateLiveDataRegistration(2, viewModelIsProgressVisible);
                if (viewModelIsProgressVisible != null) {
                    viewModelIsProgressVisibleGetValue = viewModelIsProgressVisible.getValue();
                }
                // safeUnbox turns a null Boolean into false, so before any value is posted the
                // progress is hidden and the text is shown.
                viewModelIsProgressVisibleBoolean = ViewDataBinding.safeUnbox(viewModelIsProgressVisibleGetValue);
                if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModelIsProgressVisibleBoolean) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // the content is hidden while the progress is shown
                viewModelIsProgressVisibleViewGONEViewVISIBLE = viewModelIsProgressVisibleBoolean ? android.view.View.GONE : android.view.View.VISIBLE;
            }
        }
        // Bit 0x20 is set only by invalidateAll, so the close listener is attached on the first
        // pass and again after each full invalidation.
        if ((dirtyFlags & 0x20L) != 0) {
            this.imgCloseDialog.setOnClickListener(mCallback);
        }
        // For example, a value of true shows the progress and sets the text to GONE, while false
        // or null hides the progress and sets the text to VISIBLE.
        if ((dirtyFlags & 0x34L) != 0) {
            ir.talneto.gajino.ui.BindingAdaptersKt.setIsVisible(this.progress, viewModelIsProgressVisibleBoolean);
            this.txtContent.setVisibility(viewModelIsProgressVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // The adapter gets both the previous and the new toast message. On the first pass the
            // previous one is null.
            ir.talneto.gajino.ui.BindingAdaptersKt.setMToastMessage(this.rlContent, mOldViewModelToastMessageGetValue, viewModelToastMessageGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtContent, viewModelTermsConditionGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // The old value is saved only after the adapter call, so the next pass hands the
            // adapter this pass's message as the previous one.
            mOldViewModelToastMessageGetValue = viewModelToastMessageGetValue;
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // The dialog is read when the click happens, so one set after binding works without a
        // rebind. If none is set, the click does nothing.
        androidx.fragment.app.DialogFragment dialog = this.mDialog;

        boolean dialogJavaLangObjectNull = false;

        dialogJavaLangObjectNull = (dialog) != (null);
        if (dialogJavaLangObjectNull) {
            dialog.dismiss();
        }
    }

}
