/*
 * Binds the basic exam-result screen's views to a view model. A long of dirty bits is set by
 * invalidateAll, setViewModel and the observed progress LiveData, and executeBindings turns those
 * bits into visibility and text updates. Bit 0x1 means the progress LiveData changed, 0x4 that the
 * view model was replaced, and 0x8 a full refresh. executeBindings reads and clears all bits at
 * once under the object lock, so setters may mark work while a pass is running. The constructor
 * maps the layout into seven view slots, clears their tags and calls invalidateAll so the first
 * pass runs.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;

public class FragmentBasicResultBindingImpl extends FragmentBasicResultBinding  {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with an id but no bound expression go to fixed slots 5 and 6; slots 0 to 4 are
        // found through their layout tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_empty_state, 5);
        sViewsWithIds.put(R.id.txt_empty_result, 6);
    }

    public FragmentBasicResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count, the highest index used (6) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentBasicResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, matching the single LiveData registered at
        // index 0 in executeBindings; the views are passed in the parent constructor's parameter
        // order, not slot order.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tag each tagged view carried so mapBindings could find it; views 5 and 6 were
        // found by id and are left alone.
        this.llEmptyResult.setTag(null);
        this.llEmptyState.setTag(null);
        this.rlContent.setTag(null);
        this.rvPrimaryWorkbook.setTag(null);
        this.txtEmptyState.setTag(null);
        this.setRootTag(root);
        // Replaces the all-ones starting flags with 0x8 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a pass is due; the read is locked like every write to the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x8 lies in both masks 0xd and 0xc, so a full refresh
                // reruns every update block.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the index passed to updateLiveDataRegistration; no other slot is registered,
        // so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsProgressVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsProgressVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsProgressVisible, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData observer reports, marks bit 0x1;
        // returning true lets the base class schedule a rebind, while false schedules nothing.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    // variable id 4 is the fragment, 7 the view model
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids other than 4 and 7 return false, telling the caller this layout has no such
        // variable.
        boolean variableSet = true;
        if (4 == variableId) {
            setFragment((ir.talneto.gajino.ui.onlineexam.results.basic.BasicResultFragment) variable);
        }
        else if (7 == variableId) {
            setViewModel((ir.talneto.gajino.ui.onlineexam.results.basic.BasicResultViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable ir.talneto.gajino.ui.onlineexam.results.basic.BasicResultFragment Fragment) {
        // Stores the fragment only: no dirty bit and no rebind, and executeBindings never reads
        // it, so setting it changes no view.
        this.mFragment = Fragment;
    }
    @Override
    public void setViewModel(@Nullable ir.talneto.gajino.ui.onlineexam.results.basic.BasicResultViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in both masks, so a new view model refreshes the progress registration
            // and every exam-derived view.
            mDirtyFlags |= 0x4L;
        }
        // Notifies property listeners that variable 7 changed before the rebind is queued.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set by another thread during this pass are
        // kept for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressVisibleGetValue = false;
        ir.talneto.gajino.ui.onlineexam.results.basic.BasicResultViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsProgressVisible = null;
        int viewModelIsProgressVisibleViewVISIBLEViewGONE = 0;
        java.lang.Boolean viewModelIsProgressVisibleGetValue = null;
        ir.talneto.gajino.model.data.dto.Exam exam1 = null;
        boolean exam1IsDone = false;
        int exam1ExamStatus = 0;
        boolean exam1ExamStatus0 = false;
        int exam1IsDoneViewGONEViewVISIBLE = 0;
        int exam1IsDoneViewVISIBLEViewGONE = 0;
        java.lang.String txtEmptyStateAndroidStringDidNotDoneExamTxtEmptyStateAndroidStringDidNotTakeExam = null;

        // Mask 0xd covers a progress change (0x1), a new view model (0x4) and a full refresh
        // (0x8).
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.getIsProgressVisible()
                    viewModelIsProgressVisible = viewModel.getIsProgressVisible();
                }
                // Called even with null, so the observer moves from any earlier LiveData to the
                // current one, or is removed when there is none.
                updateLiveDataRegistration(0, viewModelIsProgressVisible);


                // A null view model, a null LiveData or a null value all become false through
                // safeUnbox, which makes llEmptyResult GONE; only true makes it VISIBLE.
                if (viewModelIsProgressVisible != null) {
                    // read viewModel.getIsProgressVisible().getValue()
                    viewModelIsProgressVisibleGetValue = viewModelIsProgressVisible.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getIsProgressVisible().getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressVisibleGetValue = ViewDataBinding.safeUnbox(viewModelIsProgressVisibleGetValue);
            if((dirtyFlags & 0xdL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressVisibleGetValue) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getIsProgressVisible().getValue()) ? View.VISIBLE : View.GONE
                viewModelIsProgressVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0xc leaves out 0x1: the exam is read only when the view model is replaced or on a
        // full refresh, so a later change inside the same exam shows only after setViewModel or
        // invalidateAll.
        if ((dirtyFlags & 0xcL) != 0) {



                if (viewModel != null) {
                    // read viewModel.getExam()
                    exam1 = viewModel.getExam();
                }


                // With no view model or no exam the defaults stay false and 0, which shows
                // llEmptyState, hides the list and picks did_not_done_exam.
                if (exam1 != null) {
                    // read viewModel.exam.isDone()
                    exam1IsDone = exam1.isDone();
                    // read viewModel.exam.examStatus
                    exam1ExamStatus = exam1.getExamStatus();
                }
            if((dirtyFlags & 0xcL) != 0) {
                if(exam1IsDone) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }


                // read viewModel.exam.isDone() ? View.VISIBLE : View.GONE
                exam1IsDoneViewVISIBLEViewGONE = ((exam1IsDone) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.exam.isDone() ? View.GONE : View.VISIBLE
                exam1IsDoneViewGONEViewVISIBLE = ((exam1IsDone) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                // read viewModel.exam.examStatus == 0
                exam1ExamStatus0 = (exam1ExamStatus) == (0);
            if((dirtyFlags & 0xcL) != 0) {
                if(exam1ExamStatus0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewModel.exam.examStatus == 0 ? txtEmptyState.getResources().getString(R.string.did_not_done_exam) : txtEmptyState.getResources().getString(R.string.did_not_take_exam)
                txtEmptyStateAndroidStringDidNotDoneExamTxtEmptyStateAndroidStringDidNotTakeExam = txtEmptyState.getResources().getString((exam1ExamStatus0) ? (R.string.did_not_done_exam) : (R.string.did_not_take_exam));
        }
        // Views are written only after every value is computed, and the same masks decide which
        // group is touched.
        if ((dirtyFlags & 0xdL) != 0) {

                this.llEmptyResult.setVisibility(viewModelIsProgressVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

                // Example: an exam that is done with status 3 gives llEmptyState GONE, the list
                // VISIBLE and the text did_not_take_exam; one not done with status 0 gives the
                // reverse visibilities and did_not_done_exam.
                this.llEmptyState.setVisibility(exam1IsDoneViewGONEViewVISIBLE);
                this.rvPrimaryWorkbook.setVisibility(exam1IsDoneViewVISIBLEViewGONE);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtEmptyState, txtEmptyStateAndroidStringDidNotDoneExamTxtEmptyStateAndroidStringDidNotTakeExam);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
