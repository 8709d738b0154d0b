/*
 * Ties the stars dialog layout to a single WalletScoreDTO entity. There are two ways to get an
 * instance. The inflate overloads build R.layout.dialog_stars, and bind wraps a view already
 * inflated from it. Either way ViewDataBinding does the work and returns the concrete subclass.
 * The six view fields are fixed by the constructor. The entity is held in mEntity and can change
 * only through the subclass's setEntity.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.WalletScoreDTO;

/**
 * Abstract binding for R.layout.dialog_stars, the stars dialog. The views are looked up once, when
 * the implementation is built.
 */
public abstract class DialogStarsBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imgTopView;

    @NonNull
    public final Button letsgo;

    @NonNull
    public final LinearLayout linearTitle;

    @NonNull
    public final ConstraintLayout rlContent;

    @NonNull
    public final TextView starText;

    @NonNull
    public final AppCompatTextView txtDesc;

    @Bindable
    protected WalletScoreDTO mEntity;

    /**
     * _bindingComponent and _localFieldCount go unchanged to ViewDataBinding. The six views arrive
     * already resolved and are only stored.
     */
    protected DialogStarsBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imgTopView, Button letsgo, LinearLayout linearTitle, ConstraintLayout rlContent, TextView starText, AppCompatTextView txtDesc) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgTopView = imgTopView;
        this.letsgo = letsgo;
        this.linearTitle = linearTitle;
        this.rlContent = rlContent;
        this.starText = starText;
        this.txtDesc = txtDesc;
    }

    /**
     * Abstract, so the concrete binding decides how the value reaches mEntity and the views.
     * Passing null is allowed by the annotation.
     */
    public abstract void setEntity(@Nullable WalletScoreDTO entity);

    @Nullable
    public WalletScoreDTO getEntity() {
        return mEntity;
    }

    @NonNull
    public static DialogStarsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the app-wide default binding component, which is null unless one was
        // registered with DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogStarsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated tree is added to root. With false, root only
        // supplies layout parameters for the new root view.
        return ViewDataBinding.<DialogStarsBinding>inflateInternal(inflater, R.layout.dialog_stars, root, attachToRoot, component);
    }

    @NonNull
    public static DialogStarsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogStarsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the root view gets no parent layout parameters and
        // stays detached.
        return ViewDataBinding.<DialogStarsBinding>inflateInternal(inflater, R.layout.dialog_stars, null, false, component);
    }

    public static DialogStarsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogStarsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a dialog_stars inflation. The binding found for it is cast
        // to this type.
        return (DialogStarsBinding) bind(component, view, R.layout.dialog_stars);
    }
}
