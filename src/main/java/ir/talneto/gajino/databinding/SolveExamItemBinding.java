/*
 * Holds one exam row of the solution list: title, date, subject, icon, a card and a nested list,
 * plus a SolveExamBeanItem slot. setData only stores the item, so the texts and the nested list
 * are filled by the caller through the public fields. setVariable maps BR.data to setData and
 * refuses other ids.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.SolveExamBeanItem;

/**
 * Binding for R.layout.solve_exam_item, one exam of the solution list; the adapter writes its
 * texts itself.
 */
public class SolveExamItemBinding extends HandWrittenBinding {
    @NonNull
    public final CardView cardLearn;

    @NonNull
    public final AppCompatTextView date;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView subject;

    /**
     * A list inside the row; nothing here gives it an adapter or a layout manager.
     */
    @NonNull
    public final RecyclerView subjectRecycler;

    @NonNull
    public final AppCompatTextView title;

    @Bindable
    protected SolveExamBeanItem mData;


    public SolveExamItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.cardLearn = root.findViewById(R.id.cardLearn);
        this.date = root.findViewById(R.id.date);
        this.icon = root.findViewById(R.id.icon);
        this.subject = root.findViewById(R.id.subject);
        this.subjectRecycler = root.findViewById(R.id.subjectRecycler);
        this.title = root.findViewById(R.id.title);
        root.setTag(null);
        setRootTag(root);
        // This class overrides neither invalidateAll nor executeBindings, so what this call does
        // is left to the base class.
        invalidateAll();
    }

    @NonNull
    public static SolveExamItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.solve_exam_item, root, attachToRoot);
    }

    @NonNull
    public static SolveExamItemBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout params are not taken from a parent here; they come
        // when a list adds the row.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static SolveExamItemBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setData(@Nullable SolveExamBeanItem data) {
        this.mData = data;
    }

    @Nullable
    public SolveExamBeanItem getData() {
        return mData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.data == variableId) {
            // A value that is not a SolveExamBeanItem fails the cast; null is accepted and stored.
            setData((SolveExamBeanItem) variable);
        } else {
            return false;
        }
        return true;
    }
}
