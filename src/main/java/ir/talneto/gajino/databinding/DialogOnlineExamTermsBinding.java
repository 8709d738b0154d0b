package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.onlineexam.dialogs.OnlineExamTermsViewModel;
import ir.talneto.gajino.widget.JustifiedTextView;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.dialog_online_exam_terms, the online exam terms dialog. The views
 * are looked up once, when the implementation is built.
 */
public abstract class DialogOnlineExamTermsBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imgCloseDialog;

    @NonNull
    public final AppCompatImageView imgIcon;

    @NonNull
    public final AppCompatImageView imgTopView;

    @NonNull
    public final NestedScrollView nsvContent;

    @NonNull
    public final ProgressLayout progress;

    @NonNull
    public final RelativeLayout rlContent;

    @NonNull
    public final RoundRectView rlTop;

    @NonNull
    public final JustifiedTextView txtContent;

    @Bindable
    protected DialogFragment mDialog;

    @Bindable
    protected OnlineExamTermsViewModel mViewModel;

    protected DialogOnlineExamTermsBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imgCloseDialog, AppCompatImageView imgIcon, AppCompatImageView imgTopView, NestedScrollView nsvContent, ProgressLayout progress, RelativeLayout rlContent, RoundRectView rlTop, JustifiedTextView txtContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgCloseDialog = imgCloseDialog;
        this.imgIcon = imgIcon;
        this.imgTopView = imgTopView;
        this.nsvContent = nsvContent;
        this.progress = progress;
        this.rlContent = rlContent;
        this.rlTop = rlTop;
        this.txtContent = txtContent;
    }

    public abstract void setDialog(@Nullable DialogFragment dialog);

    @Nullable
    public DialogFragment getDialog() {
        return mDialog;
    }

    public abstract void setViewModel(@Nullable OnlineExamTermsViewModel viewModel);

    @Nullable
    public OnlineExamTermsViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static DialogOnlineExamTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogOnlineExamTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogOnlineExamTermsBinding>inflateInternal(inflater, R.layout.dialog_online_exam_terms, root, attachToRoot, component);
    }

    @NonNull
    public static DialogOnlineExamTermsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogOnlineExamTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DialogOnlineExamTermsBinding>inflateInternal(inflater, R.layout.dialog_online_exam_terms, null, false, component);
    }

    public static DialogOnlineExamTermsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogOnlineExamTermsBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogOnlineExamTermsBinding) bind(component, view, R.layout.dialog_online_exam_terms);
    }
}
