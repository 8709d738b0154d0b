/*
 * Ties the stars invoice dialog layout to a WalletScoreDTO entity, the same entity type
 * DialogStarsBinding uses. It holds different views: a copy button and an invoice text view
 * instead of a title and description. Instances come from inflate, which builds
 * R.layout.dialog_stars_invoice, or from bind on an existing root of that layout. The five view
 * fields are set once. The entity lives in mEntity and changes only through the subclass's
 * setEntity.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.WalletScoreDTO;

/**
 * Abstract binding for R.layout.dialog_stars_invoice, the stars invoice dialog. The views are
 * looked up once, when the implementation is built.
 */
public abstract class DialogStarsInvoiceBinding extends ViewDataBinding {
    @NonNull
    public final Button copy;

    @NonNull
    public final AppCompatImageView imgTopView;

    @NonNull
    public final TextView invoiceText;

    @NonNull
    public final ConstraintLayout rlContent;

    @NonNull
    public final TextView starText;

    @Bindable
    protected WalletScoreDTO mEntity;

    /**
     * The views are assigned in the same order they are passed. The binding component and local
     * field count are handed to ViewDataBinding.
     */
    protected DialogStarsInvoiceBinding(Object _bindingComponent, View _root, int _localFieldCount, Button copy, AppCompatImageView imgTopView, TextView invoiceText, ConstraintLayout rlContent, TextView starText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.copy = copy;
        this.imgTopView = imgTopView;
        this.invoiceText = invoiceText;
        this.rlContent = rlContent;
        this.starText = starText;
    }

    /**
     * Left abstract so the concrete binding controls how a new entity, or null, is stored and
     * shown.
     */
    public abstract void setEntity(@Nullable WalletScoreDTO entity);

    @Nullable
    public WalletScoreDTO getEntity() {
        return mEntity;
    }

    @NonNull
    public static DialogStarsInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component comes from DataBindingUtil and is null when none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogStarsInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only shapes layout parameters and the caller must add
        // the returned root view itself.
        return ViewDataBinding.<DialogStarsInvoiceBinding>inflateInternal(inflater, R.layout.dialog_stars_invoice, root, attachToRoot, component);
    }

    @NonNull
    public static DialogStarsInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogStarsInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated root is detached and has no parent-derived layout
        // parameters.
        return ViewDataBinding.<DialogStarsInvoiceBinding>inflateInternal(inflater, R.layout.dialog_stars_invoice, null, false, component);
    }

    public static DialogStarsInvoiceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogStarsInvoiceBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects the root view of a dialog_stars_invoice inflation and casts the resulting
        // binding to this type.
        return (DialogStarsInvoiceBinding) bind(component, view, R.layout.dialog_stars_invoice);
    }
}
