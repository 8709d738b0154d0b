/*
 * Shows one OnlineExamVideoEntity in a list row. Its exam media title and formatted duration go
 * into two text views, and its thumbnail path goes to BindingAdaptersKt.setSrcFromURL with the
 * image view. playingTv stays public and unbound for the caller to drive. setEntity stores the
 * entity, sets a dirty bit, notifies BR.entity observers and requests a rebind. executeBindings
 * takes and clears the flags under the lock before writing all three views, and the constructor's
 * invalidateAll makes the first pass run even with no entity.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import ir.talneto.gajino.model.data.entity.video.OnlineExamVideoEntity;
import ir.talneto.gajino.ui.BindingAdaptersKt;

/**
 * Binding for R.layout.item_onlineexam_video, one online exam video: thumbnail, title and
 * duration.
 */
public class ItemOnlineexamVideoBinding extends HandWrittenBinding {
    @NonNull
    public final AppCompatTextView playingTv;

    /**
     * Written only by executeBindings from mEntity, so callers change what these show through
     * setEntity.
     */
    @NonNull
    private final AppCompatImageView mboundThumbnail;

    @NonNull
    private final AppCompatTextView mboundTitle;

    @NonNull
    private final AppCompatTextView mboundDuration;

    @Bindable
    protected OnlineExamVideoEntity mEntity;

    private static final long DIRTY_VARIABLES = 0x1L;
    /**
     * executeBindings does not tell these bits apart; any nonzero value runs the whole pass.
     */
    private static final long DIRTY_ALL = 0x2L;
    /** One bit for the variables, one for a full pass. */

    public ItemOnlineexamVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.playingTv = root.findViewById(R.id.playingTv);
        this.mboundThumbnail = root.findViewById(R.id.thumbnailImg);
        this.mboundTitle = root.findViewById(R.id.videoTitleTxt);
        this.mboundDuration = root.findViewById(R.id.videoDurationTxt);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemOnlineexamVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_onlineexam_video, root, attachToRoot);
    }

    @NonNull
    public static ItemOnlineexamVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static ItemOnlineexamVideoBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setEntity(@Nullable OnlineExamVideoEntity entity) {
        this.mEntity = entity;
        // Uses the same lock under which executeBindings reads and zeroes the flags, so a set
        // arriving mid-pass still leaves a nonzero flag for the next one.
        synchronized (this) {
            mDirtyFlags |= DIRTY_VARIABLES;
        }
        notifyPropertyChanged(BR.entity);
        // Observers of BR.entity are told first. requestRebind then schedules the pass instead of
        // writing the views here.
        super.requestRebind();
    }

    @Nullable
    public OnlineExamVideoEntity getEntity() {
        return mEntity;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.entity == variableId) {
            setEntity((OnlineExamVideoEntity) variable);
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

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: flags are 2 after construction and 3 after setEntity. The pass reads 3, stores
        // 0 and updates every view. A repeat call with no new change reads 0 and returns.
        if (dirtyFlags == 0) {
            return;
        }
        OnlineExamVideoEntity entity = mEntity;
        // With a null entity each getter is skipped and null goes to the two text setters and to
        // setSrcFromURL.
        TextViewBindingAdapter.setText(mboundTitle, entity != null ? entity.getExamMediaTitle() : null);
        TextViewBindingAdapter.setText(mboundDuration, entity != null ? entity.getFormattedDuration() : null);
        BindingAdaptersKt.setSrcFromURL(mboundThumbnail, entity != null ? entity.getThumbnailPath() : null);
    }
}
