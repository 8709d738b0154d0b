/*
 * Binds one WalletScoreDTO into two texts, the rule title and the score, on a layout with no
 * public card field. setEntity stores the entity and ORs in a dirty bit, invalidateAll replaces
 * the bits with the full-pass bit, and executeBindings swaps the bits for zero under the instance
 * lock, then writes both texts if any bit was set.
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

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.WalletScoreDTO;

/**
 * Binding for R.layout.item_wallet_reward_soon, a reward that is not reachable yet: its title and
 * star cost.
 */
public class ItemWalletRewardSoonBinding extends HandWrittenBinding {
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
        // Worked values: Integer 40 gives "40", Double 9.99 gives "9" since intValue drops the
        // fraction, and a String "5" is shown as it is.
        return score instanceof Number ? String.valueOf(((Number) score).intValue()) : String.valueOf(score);
    }

    public ItemWalletRewardSoonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mboundTitle = root.findViewById(R.id.rewardTitleTxt);
        this.mboundScore = root.findViewById(R.id.rewardScoreTxt);
        root.setTag(null);
        setRootTag(root);
        // Called last so that DIRTY_ALL is set and the first pass writes both texts even when no
        // entity was ever given, leaving them null.
        invalidateAll();
    }

    @NonNull
    public static ItemWalletRewardSoonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_wallet_reward_soon, root, attachToRoot);
    }

    @NonNull
    public static ItemWalletRewardSoonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static ItemWalletRewardSoonBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setEntity(@Nullable WalletScoreDTO entity) {
        this.mEntity = entity;
        synchronized (this) {
            mDirtyFlags |= DIRTY_VARIABLES;
        }
        // notifyPropertyChanged tells observers of this binding that the entity property changed;
        // the rebind request comes after so the views follow the stored entity.
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }

    @Nullable
    public WalletScoreDTO getEntity() {
        return mEntity;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.entity is accepted; any other id returns false, and a value of another type
        // fails the cast with a ClassCastException, while null passes and clears both texts.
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
        if (dirtyFlags == 0) {
            return;
        }
        WalletScoreDTO entity = mEntity;
        TextViewBindingAdapter.setText(mboundTitle, entity != null ? entity.getScoreRuleTitle() : null);
        TextViewBindingAdapter.setText(mboundScore, entity != null ? scoreText(entity.getScoreValue()) : null);
    }
}
