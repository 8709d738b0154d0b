/*
 * Declares the video screen binding's shape: the public view fields, the bindable viewModel, and
 * the inflate and bind entry points. The subclass built for the layout supplies the views and
 * implements setViewModel. Every inflate and bind overload ends in ViewDataBinding's
 * inflateInternal or bind with the fragment_video layout id, so the data binding mapper decides
 * which implementation is created. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.video.VideoViewModel;
import ir.talneto.gajino.widget.ProgressLayout;
import ir.talneto.gajino.widget.VideoFeedbackView;

/**
 * Abstract binding for R.layout.fragment_video, the video player screen; in landscape only the
 * player exists, so the other views are null there. The views are looked up once, when the
 * implementation is built.
 */
public abstract class FragmentVideoBinding extends ViewDataBinding {
    @Nullable
    public final VideoFeedbackView feedbackLayout;

    @Nullable
    public final NestedScrollView noteScroll;

    @Nullable
    public final EditText noteText;

    @Nullable
    public final AppCompatTextView noteTitle;

    /**
     * Unlike the other views it is not marked nullable, so every form of the layout is expected to
     * include the player frame.
     */
    @NonNull
    public final FrameLayout playerFrameLayout;

    @Nullable
    public final ScrollView scrollView;

    @Nullable
    public final ProgressLayout videoProgress;

    /**
     * Written by the subclass's setViewModel; getViewModel only reads it back and triggers no
     * rebind.
     */
    @Bindable
    protected VideoViewModel viewModel;

    /**
     * The views arrive already found by the subclass, so this constructor only stores them. A view
     * absent from the inflated form of the layout arrives as null.
     */
    protected FragmentVideoBinding(Object _bindingComponent, View _root, int _localFieldCount, VideoFeedbackView feedbackLayout, NestedScrollView noteScroll, EditText noteText, AppCompatTextView noteTitle, FrameLayout playerFrameLayout, ScrollView scrollView, ProgressLayout videoProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedbackLayout = feedbackLayout;
        this.noteScroll = noteScroll;
        this.noteText = noteText;
        this.noteTitle = noteTitle;
        this.playerFrameLayout = playerFrameLayout;
        this.scrollView = scrollView;
        this.videoProgress = videoProgress;
    }

    /**
     * An implementation must store the model in viewModel and schedule a rebind for the views to
     * follow it.
     */
    public abstract void setViewModel(@Nullable VideoViewModel viewModel);

    @Nullable
    public VideoViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is passed to the library unchanged, and null is allowed.
        return ViewDataBinding.<FragmentVideoBinding>inflateInternal(inflater, R.layout.fragment_video, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentVideoBinding>inflateInternal(inflater, R.layout.fragment_video, null, false, component);
    }

    public static FragmentVideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentVideoBinding bind(@NonNull View view, @Nullable Object component) {
        // The library creates the binding for this layout id, and the result is cast to this type.
        return (FragmentVideoBinding) bind(component, view, R.layout.fragment_video);
    }
}
