/*
 * Binds the online exam layout: fourteen views found under the root (two buttons, seven text
 * views, two RecyclerViews, a TabLayout, a LinearLayout and a ProgressLayout), plus bindable
 * fragment and view model references. Setting the view model also wires the enter button.
 * setVariable sends BR ids to the same typed setters, so both paths get that click handling.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.onlineexam.OnlineExamFragment;
import ir.talneto.gajino.ui.onlineexam.detailandbudget.OnlineExamViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Binding for R.layout.fragment_online_exam_new, the online exam screen.
 */
public class FragmentOnlineExamNewBinding extends HandWrittenBinding {
    /**
     * Every setViewModel call replaces or clears this button's listener. That listener is the only
     * view wiring this class performs.
     */
    @NonNull
    public final AppCompatButton enterExamButton;

    @NonNull
    public final AppCompatTextView error;

    @NonNull
    public final AppCompatTextView error2;

    @NonNull
    public final AppCompatTextView examDoneTextView;

    @NonNull
    public final LinearLayout examLayout;

    @NonNull
    public final RecyclerView futureExamRecyclerView;

    @NonNull
    public final AppCompatButton nextExamButton;

    @NonNull
    public final RecyclerView pastExamRecyclerView;

    @NonNull
    public final ProgressLayout progressLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final AppCompatTextView timerDaysTextView;

    @NonNull
    public final AppCompatTextView timerHoursTextView;

    @NonNull
    public final AppCompatTextView timerMinutesTextView;

    @NonNull
    public final AppCompatTextView timerSecondsTextView;

    @Bindable
    protected OnlineExamFragment mFragment;

    @Bindable
    protected OnlineExamViewModel mViewModel;


    public FragmentOnlineExamNewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // All fourteen lookups run before the root tag is cleared. setViewModel later calls
        // setOnClickListener on enterExamButton, so it relies on the view having been found here.
        this.enterExamButton = root.findViewById(R.id.enterExamButton);
        this.error = root.findViewById(R.id.error);
        this.error2 = root.findViewById(R.id.error2);
        this.examDoneTextView = root.findViewById(R.id.examDoneTextView);
        this.examLayout = root.findViewById(R.id.examLayout);
        this.futureExamRecyclerView = root.findViewById(R.id.futureExamRecyclerView);
        this.nextExamButton = root.findViewById(R.id.nextExamButton);
        this.pastExamRecyclerView = root.findViewById(R.id.pastExamRecyclerView);
        this.progressLayout = root.findViewById(R.id.progressLayout);
        this.tabLayout = root.findViewById(R.id.tabLayout);
        this.timerDaysTextView = root.findViewById(R.id.timerDaysTextView);
        this.timerHoursTextView = root.findViewById(R.id.timerHoursTextView);
        this.timerMinutesTextView = root.findViewById(R.id.timerMinutesTextView);
        this.timerSecondsTextView = root.findViewById(R.id.timerSecondsTextView);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentOnlineExamNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_online_exam_new, root, attachToRoot);
    }

    @NonNull
    public static FragmentOnlineExamNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentOnlineExamNewBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    /**
     * Stores the fragment only; unlike setViewModel, it wires no listener.
     */
    public void setFragment(@Nullable OnlineExamFragment fragment) {
        this.mFragment = fragment;
    }

    @Nullable
    public OnlineExamFragment getFragment() {
        return mFragment;
    }

    /** The layout's enter button calls viewModel.enterExam(). */
    public void setViewModel(@Nullable OnlineExamViewModel viewModel) {
        this.mViewModel = viewModel;
        // The lambda captures the viewModel argument, not the field, so each call installs a fresh
        // listener tied to that instance. Passing null removes the listener, so no enterExam call
        // follows a tap and the button holds no old view model. For example, setViewModel(a)
        // followed by setViewModel(b) leaves only b.enterExam() running on a tap.
        enterExamButton.setOnClickListener(viewModel == null ? null : v -> viewModel.enterExam());
    }

    @Nullable
    public OnlineExamViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.fragment and BR.viewModel go to the typed setters, so setVariable(BR.viewModel, vm)
        // also installs the enter button listener and returns true. Any other id returns false
        // with no change, and a value of the wrong class fails the cast with ClassCastException.
        if (BR.fragment == variableId) {
            setFragment((OnlineExamFragment) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((OnlineExamViewModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
