/*
 * Gives the course screen typed access to its course RecyclerView. The layout binds no variables
 * and observes nothing.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.fragment_course, the course grid.
 */
public class FragmentCourseBinding extends HandWrittenBinding {
    @NonNull
    public final RecyclerView courseRecycler;


    public FragmentCourseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, because nothing in this layout is watched.
        super(bindingComponent, root, 0);
        this.courseRecycler = root.findViewById(R.id.courseRecycler);
        // Drops the inflater's layout tag so that setRootTag can mark the root with this binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_course, root, attachToRoot);
    }

    @NonNull
    public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root comes back detached.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentCourseBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist here, so every id is rejected with false.
        return false;
    }
}
