/*
 * Gives a ranking row's six views to the caller as public fields and holds no variable, so the
 * caller writes names, rank, score and image itself.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.range_student_item, one student of the ranking.
 */
public class RangeStudentItemBinding extends HandWrittenBinding {
    @NonNull
    public final AppCompatTextView firstName;

    @NonNull
    public final ImageView img;

    @NonNull
    public final AppCompatTextView lastName;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final AppCompatTextView range;

    @NonNull
    public final AppCompatTextView score;


    public RangeStudentItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.firstName = root.findViewById(R.id.firstName);
        this.img = root.findViewById(R.id.img);
        this.lastName = root.findViewById(R.id.lastName);
        this.layout = root.findViewById(R.id.layout);
        this.range = root.findViewById(R.id.range);
        this.score = root.findViewById(R.id.score);
        root.setTag(null);
        // The root tag is cleared and then handed to setRootTag before invalidateAll runs; with no
        // variable and no executeBindings of its own, the views keep what the layout gives them
        // until the caller sets them.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static RangeStudentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.range_student_item, root, attachToRoot);
    }

    @NonNull
    public static RangeStudentItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the row's layout params are resolved only when a list later adds it.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static RangeStudentItemBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable exists, so every id is refused; a layout variable set through the generic
        // path is reported as not handled.
        return false;
    }
}
