/*
 * Binds one WalletScoreDTO into a card's two texts, the rule title and the score. setEntity stores
 * the entity and sets a dirty bit, the constructor's invalidateAll sets the full-pass bit, and
 * executeBindings takes and clears those bits under the instance lock, then rewrites both texts
 * whenever any bit was set. The static inflate and bind methods go through DataBindingUtil, which
 * builds this class for the layout id.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.WalletScoreDTO;

/**
 * Binding for R.layout.item_wallet_reward_active, a reward that can be taken now: its title and
 * star cost.
 */
public class ItemWalletRewardActiveBinding extends HandWrittenBinding {
    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    private final AppCompatTextView mboundTitle;

    @NonNull
    private final AppCompatTextView mboundScore;

    @Bindable
    protected WalletScoreDTO mEntity;

    private static final long DIRTY_VARIABLES = 0x1L;
    private static final long DIRTY_ALL = 0x2L;
    /** One bit for the variables, one for a full pass. */

    /** A numeric score shows as a whole number (12.0 as "12"); anything else as its text. */
    private static String scoreText(Object score) {
        // intValue truncates toward zero, so 12.7 shows "12" and -3.5 shows "-3"; a null score is
        // not a Number and comes out of String.valueOf as the text "null".
        return score instanceof Number ? String.valueOf(((Number) score).intValue()) : String.valueOf(score);
    }

    public ItemWalletRewardActiveBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.cardView = root.findViewById(R.id.cardView);
        this.mboundTitle = root.findViewById(R.id.rewardTitleTxt);
        this.mboundScore = root.findViewById(R.id.rewardScoreTxt);
        // The root's tag is cleared before setRootTag is handed the root, and invalidateAll runs
        // last so the first pass finds all three views already looked up.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemWalletRewardActiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_wallet_reward_active, root, attachToRoot);
    }

    @NonNull
    public static ItemWalletRewardActiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static ItemWalletRewardActiveBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setEntity(@Nullable WalletScoreDTO entity) {
        // The field is written before the flag is set, so the pass that the flag leads to reads
        // the new entity.
        this.mEntity = entity;
        synchronized (this) {
            mDirtyFlags |= DIRTY_VARIABLES;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }

    @Nullable
    public WalletScoreDTO getEntity() {
        return mEntity;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.entity == variableId) {
            setEntity((WalletScoreDTO) variable);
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
        // Both flag bits lead to the same full write; nothing is redone when no setter or
        // invalidate ran since the last pass.
        if (dirtyFlags == 0) {
            return;
        }
        WalletScoreDTO entity = mEntity;
        TextViewBindingAdapter.setText(mboundTitle, entity != null ? entity.getScoreRuleTitle() : null);
        TextViewBindingAdapter.setText(mboundScore, entity != null ? scoreText(entity.getScoreValue()) : null);
    }
}
