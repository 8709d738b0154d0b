/*
 * Connects the self exam builder screen to its view model. setViewModel stores the model and asks
 * for a rebind, and executeBindings then reads the model's question count LiveData and writes it
 * into the count field. Later changes to that LiveData come back through onFieldChange, which
 * marks a dirty bit so the next pass rewrites the text. The dirty flags are only read and written
 * inside synchronized blocks on this binding, so a change recorded during a pass is kept for the
 * next one.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.selfexam.SelfExamFragment;
import ir.talneto.gajino.ui.selfexam.SelfExamViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Binding for R.layout.fragment_self_exam, the self exam builder; the question count field shows
 * the count held by the view model.
 */
public class FragmentSelfExamBinding extends HandWrittenBinding {
    @NonNull
    public final RecyclerView booksRecyclerView;

    @NonNull
    public final FrameLayout bottomSheet;

    @NonNull
    public final AppCompatButton buttonCancel;

    @NonNull
    public final AppCompatButton buttonStart;

    @NonNull
    public final RecyclerView chaptersRecyclerView;

    @NonNull
    public final AppCompatImageButton decreaseImageButton;

    @NonNull
    public final AppCompatImageButton increaseImageButton;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final ProgressLayout progressLayout;

    @NonNull
    public final AppCompatEditText questionCountEditText;

    @NonNull
    public final AppCompatTextView titleTextView;

    @Bindable
    protected SelfExamFragment mFragment;

    @Bindable
    protected SelfExamViewModel mViewModel;

    /**
     * executeBindings only tests whether any bit is set, so a new count, a new model and a full
     * pass all lead to the same complete rewrite.
     */
    private static final long DIRTY_VARIABLES = 0x2L;
    private static final long DIRTY_ALL = 0x4L;
    /** Bits 0 to 0: the observed LiveData fields; then the variables, then a full pass. */

    public FragmentSelfExamBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed field slot, index 0, is kept for the question count LiveData registered in
        // executeBindings.
        super(bindingComponent, root, 1);
        this.booksRecyclerView = root.findViewById(R.id.booksRecyclerView);
        this.bottomSheet = root.findViewById(R.id.bottomSheet);
        this.buttonCancel = root.findViewById(R.id.buttonCancel);
        this.buttonStart = root.findViewById(R.id.buttonStart);
        this.chaptersRecyclerView = root.findViewById(R.id.chaptersRecyclerView);
        this.decreaseImageButton = root.findViewById(R.id.decreaseImageButton);
        this.increaseImageButton = root.findViewById(R.id.increaseImageButton);
        this.label = root.findViewById(R.id.label);
        this.progressLayout = root.findViewById(R.id.progressLayout);
        this.questionCountEditText = root.findViewById(R.id.questionCountEditText);
        this.titleTextView = root.findViewById(R.id.titleTextView);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentSelfExamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_self_exam, root, attachToRoot);
    }

    @NonNull
    public static FragmentSelfExamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentSelfExamBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    /**
     * Only stored: no dirty bit is set and no rebind is requested, and no binding pass reads the
     * fragment.
     */
    public void setFragment(@Nullable SelfExamFragment fragment) {
        this.mFragment = fragment;
    }

    @Nullable
    public SelfExamFragment getFragment() {
        return mFragment;
    }

    /**
     * The flag is set under the lock before requestRebind, so the scheduled pass sees a nonzero
     * value and does not return early. notifyPropertyChanged tells listeners registered on this
     * binding that viewModel changed.
     */
    public void setViewModel(@Nullable SelfExamViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= DIRTY_VARIABLES;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public SelfExamViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for the fragment and viewModel ids. A value of the wrong class for either
        // id fails with ClassCastException at the cast.
        if (BR.fragment == variableId) {
            setFragment((SelfExamFragment) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((SelfExamViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than adding to them; executeBindings only tests for
            // nonzero, so no pending work is lost.
            mDirtyFlags = DIRTY_ALL;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value notices, which LiveData observers raise as BR._all, mark a slot.
        // Returning true asks the base class to schedule a rebind.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            // Slot 0 maps to bit 0x1, so a new question count sets that bit.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags in one locked step means a change arriving during this
        // pass sets fresh bits for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
        SelfExamViewModel viewModel = mViewModel;
        // Fetched anew each pass, so the LiveData of a replaced view model takes over.
        // updateLiveDataRegistration moves the slot 0 observation to it, or drops it when the
        // model is null. As with any data binding, LiveData is only observed once a lifecycle
        // owner is set.
        LiveData<Integer> questionCount = viewModel != null ? viewModel.getQuestionCount() : null;
        updateLiveDataRegistration(0, questionCount);
        Integer count = questionCount != null ? questionCount.getValue() : null;
        // A null count, from an unset value or a missing view model, leaves the text as it was. A
        // count of 12 becomes the text "12".
        if (count != null) {
            TextViewBindingAdapter.setText(questionCountEditText, String.valueOf(count));
        }
    }
}
