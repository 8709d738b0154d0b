/*
 * Binds one WalletScoreDTO into three texts: rule title, score and date name. Setting the entity
 * marks a dirty bit and asks for a rebind; executeBindings takes the bits under the instance lock
 * and, when any was set, writes all three texts from one read of the entity, so a null entity
 * clears all three. The four views are public so an adapter can reach them directly.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.WalletScoreDTO;

/**
 * Binding for R.layout.item_wallet_score, one score of the wallet history: rule title, score and
 * date.
 */
public class ItemWalletScoreBinding extends HandWrittenBinding {
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final AppCompatTextView scoreRuleTitle;

    @NonNull
    public final AppCompatTextView textViewDate;

    @NonNull
    public final AppCompatTextView textViewScore;

    @Bindable
    protected WalletScoreDTO mEntity;

    private static final long DIRTY_VARIABLES = 0x1L;
    private static final long DIRTY_ALL = 0x2L;
    /** One bit for the variables, one for a full pass. */

    /** A numeric score shows as a whole number (12.0 as "12"); anything else as its text. */
    private static String scoreText(Object score) {
        // Number scores are cut to int, so 3.9 shows "3", and a Long beyond the int range is
        // narrowed, so 4294967297 shows "1".
        return score instanceof Number ? String.valueOf(((Number) score).intValue()) : String.valueOf(score);
    }

    public ItemWalletScoreBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.layout = root.findViewById(R.id.layout);
        this.scoreRuleTitle = root.findViewById(R.id.scoreRuleTitle);
        this.textViewDate = root.findViewById(R.id.textViewDate);
        this.textViewScore = root.findViewById(R.id.textViewScore);
        root.setTag(null);
        setRootTag(root);
        // Sets DIRTY_ALL so the first pass runs before any entity is set.
        invalidateAll();
    }

    @NonNull
    public static ItemWalletScoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_wallet_score, root, attachToRoot);
    }

    @NonNull
    public static ItemWalletScoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static ItemWalletScoreBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setEntity(@Nullable WalletScoreDTO entity) {
        this.mEntity = entity;
        // The lock guards only the flag word; OR keeps a DIRTY_ALL bit still pending from
        // invalidateAll.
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
        // Reading and zeroing the flags in one locked step means a setEntity arriving during the
        // writes sets a fresh bit for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
        // The entity is read once into a local so all three texts come from the same object even
        // if setEntity replaces the field meanwhile.
        WalletScoreDTO entity = mEntity;
        TextViewBindingAdapter.setText(scoreRuleTitle, entity != null ? entity.getScoreRuleTitle() : null);
        TextViewBindingAdapter.setText(textViewScore, entity != null ? scoreText(entity.getScoreValue()) : null);
        TextViewBindingAdapter.setText(textViewDate, entity != null ? entity.getScoreDateName() : null);
    }
}
