/*
 * Binds the notes layout (R.layout.fragment_samim) and holds two bindable references, a
 * NoteFragment and a NoteViewModel, next to two RecyclerViews and a ProgressLayout found under the
 * root. Values reach the references through the typed setters or through setVariable, which routes
 * BR ids to those setters. The getters return whatever was last set.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.note.NoteFragment;
import ir.talneto.gajino.ui.note.NoteViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Binding for R.layout.fragment_samim, the notes screen (inflated from R.layout.fragment_samim).
 */
public class FragmentNoteBinding extends HandWrittenBinding {
    @NonNull
    public final RecyclerView booksRecyclerView;

    @NonNull
    public final RecyclerView chaptersRecyclerView;

    @NonNull
    public final ProgressLayout progressLayout;

    /**
     * Holds the fragment last passed to setFragment or to setVariable(BR.fragment, ...), and is
     * null until then.
     */
    @Bindable
    protected NoteFragment mFragment;

    @Bindable
    protected NoteViewModel mViewModel;


    public FragmentNoteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.booksRecyclerView = root.findViewById(R.id.booksRecyclerView);
        this.chaptersRecyclerView = root.findViewById(R.id.chaptersRecyclerView);
        this.progressLayout = root.findViewById(R.id.progressLayout);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_samim, root, attachToRoot);
    }

    @NonNull
    public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentNoteBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    /**
     * Only stores the reference: no view is touched and no change notification is sent.
     */
    public void setFragment(@Nullable NoteFragment fragment) {
        this.mFragment = fragment;
    }

    @Nullable
    public NoteFragment getFragment() {
        return mFragment;
    }

    /**
     * Works like setFragment: the view model is stored and nothing else happens.
     */
    public void setViewModel(@Nullable NoteViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Nullable
    public NoteViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Routes by id: BR.fragment goes to setFragment and BR.viewModel goes to setViewModel. A
        // value of the wrong type throws ClassCastException at the cast, while null passes the
        // cast and clears the field. For example, setVariable(BR.viewModel, vm) stores vm and
        // returns true, and an unrelated id returns false and leaves both fields unchanged.
        if (BR.fragment == variableId) {
            setFragment((NoteFragment) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((NoteViewModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
