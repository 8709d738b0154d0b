package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.course_adapter_item, a course card of the course grid.
 */
public class CourseAdapterItemBinding extends HandWrittenBinding {
    @NonNull
    public final CardView cardLearn;


    public CourseAdapterItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.cardLearn = root.findViewById(R.id.cardLearn);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static CourseAdapterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.course_adapter_item, root, attachToRoot);
    }

    @NonNull
    public static CourseAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static CourseAdapterItemBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
