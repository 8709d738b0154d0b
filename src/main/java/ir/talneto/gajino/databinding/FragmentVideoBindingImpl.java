/*
 * Wires the portrait video screen to VideoViewModel in both directions. executeBindings pushes
 * four LiveData values into the views and attaches click and mode listeners. Listeners set up once
 * in the constructor copy user edits back into the matching MutableLiveData. Each LiveData has its
 * own observed slot and dirty bit, so a change re-runs only its own block, while a new view model
 * or a full pass re-runs them all.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Objects;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.BindingAdaptersKt;
import ir.talneto.gajino.ui.video.VideoViewModel;
import ir.talneto.gajino.widget.ProgressLayout;
import ir.talneto.gajino.widget.VideoFeedbackView;

/**
 * Portrait binding of fragment_video. The note text is two-way bound to viewModel.noteText, the
 * feedback view's emoji and answers to selectedEmojiLiveData and selectedAnswersLiveData, its
 * button and mode changes call the view model, and showToastEvent is shown as a toast.
 */
public class FragmentVideoBindingImpl extends FragmentVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each id maps to its index in the array that mapBindings fills. Index 0 is left for the
        // root, which has no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.playerFrameLayout, 2);
        sViewsWithIds.put(R.id.videoProgress, 3);
        sViewsWithIds.put(R.id.feedbackLayout, 4);
        sViewsWithIds.put(R.id.noteScroll, 5);
        sViewsWithIds.put(R.id.noteTitle, 6);
        sViewsWithIds.put(R.id.noteText, 7);
    }

    // dirty bits: 0x1 note text, 0x2 emoji, 0x4 answers, 0x8 toast, 0x10 view model, 0x20 all
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout mboundView0;
    /** Toast text of the previous pass, handed to the adapter beside the new one. */
    private String mOldToastMessage;

    public FragmentVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree below root and fills an 8-slot array: one slot for each index
        // in sViewsWithIds, plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed slots, 0 to 3, match the updateLiveDataRegistration calls in
        // executeBindings. The view arguments are taken from the array by the indices set in the
        // static block.
        super(bindingComponent, root, 4, (VideoFeedbackView) bindings[4], (NestedScrollView) bindings[5], (EditText) bindings[7],
                (AppCompatTextView) bindings[6], (FrameLayout) bindings[2], (ScrollView) bindings[1], (ProgressLayout) bindings[3]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // the view writes back into the view model (two-way binding)
        TextViewBindingAdapter.setTextWatcher(this.noteText, null, null, null, () -> {
            // this.viewModel is read when the watcher fires, not when it is set up, so edits go to
            // whichever model is current. Typing while no model is set is dropped.
            VideoViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                setIfChanged(viewModel.getNoteText(), this.noteText.getText().toString());
            }
        });
        // The feedback view's emoji and answer callbacks follow the same pattern, copying its
        // current selection into the model's MutableLiveData.
        BindingAdaptersKt.setSelectedEmojiListener(this.feedbackLayout, () -> {
            VideoViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                setIfChanged(viewModel.getSelectedEmojiLiveData(), BindingAdaptersKt.getSelectedEmoji(this.feedbackLayout));
            }
        });
        BindingAdaptersKt.setSelectedAnswerChanged(this.feedbackLayout, () -> {
            VideoViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                setIfChanged(viewModel.getSelectedAnswersLiveData(), BindingAdaptersKt.getSelectedAnswers(this.feedbackLayout));
            }
        });
        invalidateAll();
    }

    /** An equal value is not written back, so a value set by the binding doesn't echo as a change. */
    private static <T> void setIfChanged(MutableLiveData<T> liveData, T value) {
        // For example, the note holds "ab" and the user types "c". "abc" is set, slot 0 fires, and
        // the next pass writes "abc" back; the watcher's next call finds an equal value and stops
        // there. LiveData.setValue must run on the main thread, where these view callbacks run.
        if (!Objects.equals(liveData.getValue(), value)) {
            liveData.setValue(value);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the full-pass bit, and every block mask in executeBindings includes it.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flags start at -1L, with every bit set, so this reports pending work even before
            // the constructor's invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only viewModel is accepted; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((VideoViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable VideoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x10 re-runs every block, including the listener block that only a new model or
            // a full pass triggers.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets bit 1 << n, so a change to slot 2, the answers, sets 0x4.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Re-fetching and re-registering all four LiveData each pass moves every observation to a
        // new model. A null model drops them all.
        VideoViewModel viewModel = this.viewModel;
        LiveData<String> noteText = null;
        LiveData<Integer> selectedEmoji = null;
        LiveData<ArrayList<Integer>> selectedAnswers = null;
        LiveData<String> toastMessage = null;
        if (viewModel != null) {
            noteText = viewModel.getNoteText();
            selectedEmoji = viewModel.getSelectedEmojiLiveData();
            selectedAnswers = viewModel.getSelectedAnswersLiveData();
            toastMessage = viewModel.getShowToastEvent();
        }
        updateLiveDataRegistration(0, noteText);
        updateLiveDataRegistration(1, selectedEmoji);
        updateLiveDataRegistration(2, selectedAnswers);
        updateLiveDataRegistration(3, toastMessage);
        // Each mask pairs a value's own bit with 0x10 and 0x20. An emoji change alone sets 0x2,
        // which passes only the 0x32 test, so the other views are left alone.
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.noteText, noteText != null ? noteText.getValue() : null);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // safeUnbox turns a missing emoji value into 0.
            BindingAdaptersKt.setSelectedEmoji(this.feedbackLayout, safeUnbox(selectedEmoji != null ? selectedEmoji.getValue() : null));
        }
        if ((dirtyFlags & 0x34L) != 0) {
            BindingAdaptersKt.setSelectedAnswers(this.feedbackLayout, selectedAnswers != null ? selectedAnswers.getValue() : null);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // A null message reaches the toast adapter when the model or its value is absent.
            String toast = toastMessage != null ? toastMessage.getValue() : null;
            BindingAdaptersKt.setMToastMessage(this.mboundView0, mOldToastMessage, toast);
            mOldToastMessage = toast;
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // The lambdas capture this pass's local viewModel. A null model replaces both
            // listeners with null.
            BindingAdaptersKt.setOnButtonClickListener(this.feedbackLayout,
                    viewModel == null ? null : v -> viewModel.onFeedbackButtonClicked());
            BindingAdaptersKt.setOnModeChangeListener(this.feedbackLayout,
                    viewModel == null ? null : mode -> viewModel.onModeChange(mode));
        }
    }
}
