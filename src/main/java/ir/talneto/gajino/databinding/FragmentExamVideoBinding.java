/*
 * Binds the exam night video screen. The title, description and formatted duration of the current
 * video come from three ExamNightViewModel LiveData values registered under local ids 0 to 2, and
 * the other views are exposed for callers to drive. A new view model, invalidateAll or a LiveData
 * change raises bits in mDirtyFlags and requests a rebind. executeBindings then takes and clears
 * the bits, registers the LiveData again and writes the three texts. The fragment variable is only
 * stored.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.examnight.ExamNightFragment;
import ir.talneto.gajino.ui.examnight.ExamNightViewModel;
import ir.talneto.gajino.widget.ToolBar;

/**
 * Binding for R.layout.fragment_exam_video, the exam night videos; the title, description and
 * duration of the playing video follow the view model.
 */
public class FragmentExamVideoBinding extends HandWrittenBinding {
    @NonNull
    public final NestedScrollView nestedScrollView;

    @Nullable
    public final RecyclerView recyclerView;

    @Nullable
    public final LinearLayout sliderDots;

    @Nullable
    public final ToolBar toolbar;

    @Nullable
    public final ViewPager vpSlider;

    /**
     * Private, so executeBindings is the only code that writes the three video texts.
     */
    @NonNull
    private final AppCompatTextView mboundTitle;

    @NonNull
    private final AppCompatTextView mboundDescription;

    @NonNull
    private final AppCompatTextView mboundDuration;

    @Bindable
    protected ExamNightFragment mFragment;

    @Bindable
    protected ExamNightViewModel mViewModel;

    /**
     * 0x8 is bit 3 and 0x10 is bit 4. Both sit above the LiveData bits 0x1, 0x2 and 0x4.
     */
    private static final long DIRTY_VARIABLES = 0x8L;
    private static final long DIRTY_ALL = 0x10L;
    /** Bits 0 to 2: the observed LiveData fields; then the variables, then a full pass. */

    public FragmentExamVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observed fields, matching the registration ids 0, 1 and 2 in executeBindings.
        super(bindingComponent, root, 3);
        this.nestedScrollView = root.findViewById(R.id.nestedScrollView);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.sliderDots = root.findViewById(R.id.sliderDots);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.vpSlider = root.findViewById(R.id.vpSlider);
        this.mboundTitle = root.findViewById(R.id.videoTitleTxt);
        this.mboundDescription = root.findViewById(R.id.videoDescriptionTxt);
        this.mboundDuration = root.findViewById(R.id.videoDurationTxt);
        // Removes the inflater's layout tag before setRootTag attaches this binding to the root.
        root.setTag(null);
        setRootTag(root);
        // DIRTY_ALL makes the first executeBindings run its full body instead of returning early.
        invalidateAll();
    }

    @NonNull
    public static FragmentExamVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_exam_video, root, attachToRoot);
    }

    @NonNull
    public static FragmentExamVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentExamVideoBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    /**
     * Only keeps the reference. No dirty bit is raised, no rebind is requested, and
     * executeBindings never reads it.
     */
    public void setFragment(@Nullable ExamNightFragment fragment) {
        this.mFragment = fragment;
    }

    @Nullable
    public ExamNightFragment getFragment() {
        return mFragment;
    }

    public void setViewModel(@Nullable ExamNightViewModel viewModel) {
        this.mViewModel = viewModel;
        // The bit is set under the lock that executeBindings uses, and before requestRebind, so
        // the scheduled pass sees it.
        synchronized (this) {
            mDirtyFlags |= DIRTY_VARIABLES;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public ExamNightViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts only BR.fragment and BR.viewModel, and returns false for any other id. A value
        // of the wrong type throws ClassCastException.
        if (BR.fragment == variableId) {
            setFragment((ExamNightFragment) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((ExamNightViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replacing the flags with DIRTY_ALL is enough, because any nonzero value runs the
            // whole pass.
            mDirtyFlags = DIRTY_ALL;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object changes (BR._all), as a LiveData observer reports them, are accepted.
        // For example, a new duration value on id 2 sets 1L << 2 = 0x4.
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
            // Reading and zeroing the flags together means a change that arrives during the pass
            // raises bits for the next one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A rebind whose bits were already taken by an earlier pass does nothing here.
        if (dirtyFlags == 0) {
            return;
        }
        ExamNightViewModel viewModel = mViewModel;
        LiveData<String> title = null;
        LiveData<String> description = null;
        LiveData<String> duration = null;
        if (viewModel != null) {
            title = viewModel.getCurrentVideoTitle();
            description = viewModel.getCurrentVideoDescription();
            duration = viewModel.getCurrentVideoFormattedDuration();
        }
        // Moves the observers to the current LiveData objects. A null view model passes nulls,
        // which drops the old registrations.
        updateLiveDataRegistration(0, title);
        updateLiveDataRegistration(1, description);
        updateLiveDataRegistration(2, duration);
        // Whenever any bit is set, all three texts are written. A null view model or LiveData
        // passes null to the adapter.
        TextViewBindingAdapter.setText(mboundTitle, title != null ? title.getValue() : null);
        TextViewBindingAdapter.setText(mboundDescription, description != null ? description.getValue() : null);
        TextViewBindingAdapter.setText(mboundDuration, duration != null ? duration.getValue() : null);
    }
}
