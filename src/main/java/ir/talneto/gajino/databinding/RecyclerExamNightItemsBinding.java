/*
 * Holds the views of one exam night video row plus an ExamNightBeanItem slot. setData only stores
 * the item; no dirty flag or rebind follows, so the duration, exam date, lesson title and images
 * are written by the caller through the public fields. setVariable maps BR.data to setData so the
 * generic variable path can fill the slot.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.ExamNightBeanItem;

/**
 * Binding for R.layout.recycler_exam_night_items, one exam night video; the adapter writes its
 * texts itself.
 */
public class RecyclerExamNightItemsBinding extends HandWrittenBinding {
    @NonNull
    public final CardView cardLearn;

    @NonNull
    public final AppCompatTextView durationTime;

    @NonNull
    public final AppCompatTextView examDate;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView lessonTitle;

    @NonNull
    public final ImageView videoImage;

    @Bindable
    protected ExamNightBeanItem mData;


    public RecyclerExamNightItemsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.cardLearn = root.findViewById(R.id.cardLearn);
        this.durationTime = root.findViewById(R.id.durationTime);
        this.examDate = root.findViewById(R.id.examDate);
        this.icon = root.findViewById(R.id.icon);
        this.lessonTitle = root.findViewById(R.id.lessonTitle);
        this.videoImage = root.findViewById(R.id.videoImage);
        root.setTag(null);
        setRootTag(root);
        // invalidateAll is the base class's, as this class has no override of it or of
        // executeBindings.
        invalidateAll();
    }

    @NonNull
    public static RecyclerExamNightItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.inflate picks this binding class for the layout id and returns it typed
        // by the call's target.
        return DataBindingUtil.inflate(inflater, R.layout.recycler_exam_night_items, root, attachToRoot);
    }

    @NonNull
    public static RecyclerExamNightItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static RecyclerExamNightItemsBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setData(@Nullable ExamNightBeanItem data) {
        // Stores only; getData returns the same reference and no view changes.
        this.mData = data;
    }

    @Nullable
    public ExamNightBeanItem getData() {
        return mData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.data is the one id accepted; the cast fails for any other type of value, and false is
        // returned for other ids.
        if (BR.data == variableId) {
            setData((ExamNightBeanItem) variable);
        } else {
            return false;
        }
        return true;
    }
}
