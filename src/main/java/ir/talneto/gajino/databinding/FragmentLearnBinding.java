/*
 * Binds the learn layout and gives callers four views found by id under the root: two
 * RecyclerViews, a FrameLayout and a ProgressLayout. The constructor resolves them once, before
 * tagging the root, and the static factories go through DataBindingUtil. No binding variables are
 * supported.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Binding for R.layout.fragment_learn, the learn screen.
 */
public class FragmentLearnBinding extends HandWrittenBinding {
    @NonNull
    public final RecyclerView learnDetailRecycler;

    @NonNull
    public final RecyclerView learnRecycler;

    @NonNull
    public final FrameLayout playerFrame;

    @NonNull
    public final ProgressLayout progressLayout;


    public FragmentLearnBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // findViewById searches the whole tree under root. Each reference is taken once here and
        // is final, so it is not refreshed if the tree changes later.
        this.learnDetailRecycler = root.findViewById(R.id.learnDetailRecycler);
        this.learnRecycler = root.findViewById(R.id.learnRecycler);
        this.playerFrame = root.findViewById(R.id.playerFrame);
        this.progressLayout = root.findViewById(R.id.progressLayout);
        // The tag is cleared only after all lookups are done, and then the binding is registered
        // on the root.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentLearnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The generic return casts whatever binding DataBindingUtil produces for
        // R.layout.fragment_learn to this class, so that layout has to map to
        // FragmentLearnBinding.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_learn, root, attachToRoot);
    }

    @NonNull
    public static FragmentLearnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentLearnBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, because this layout has no variables to set.
        return false;
    }
}
