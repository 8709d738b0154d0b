/*
 * Holds the views of one chapter row of the learn list and a BookChapter slot. Unlike the wallet
 * bindings, setting the chapter only stores it: no dirty bit, notification or rebind follows, so
 * every text and image here is written by the caller through the public view fields. setVariable
 * routes BR.data to setData, which lets the generic variable path fill the slot.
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
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.BookChapter;

/**
 * Binding for R.layout.learn_detail_item_recycler, one chapter of the learn list; the adapter
 * writes its texts itself.
 */
public class LearnDetailItemRecyclerBinding extends HandWrittenBinding {
    @NonNull
    public final CardView cardLearn;

    @NonNull
    public final ImageView chapterImageView;

    @NonNull
    public final AppCompatTextView chapters;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView subject;

    /**
     * A list inside the row; nothing in this class gives it an adapter or a layout manager.
     */
    @NonNull
    public final RecyclerView subjectDetailVideoRecycler;

    @NonNull
    public final AppCompatTextView title;

    @Bindable
    protected BookChapter mData;


    public LearnDetailItemRecyclerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.cardLearn = root.findViewById(R.id.cardLearn);
        this.chapterImageView = root.findViewById(R.id.chapterImageView);
        this.chapters = root.findViewById(R.id.chapters);
        this.icon = root.findViewById(R.id.icon);
        this.subject = root.findViewById(R.id.subject);
        this.subjectDetailVideoRecycler = root.findViewById(R.id.subjectDetailVideoRecycler);
        this.title = root.findViewById(R.id.title);
        root.setTag(null);
        setRootTag(root);
        // This invalidateAll is the base class's own, as this class does not override it or
        // executeBindings.
        invalidateAll();
    }

    @NonNull
    public static LearnDetailItemRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.learn_detail_item_recycler, root, attachToRoot);
    }

    @NonNull
    public static LearnDetailItemRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static LearnDetailItemRecyclerBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setData(@Nullable BookChapter data) {
        // Only stores the value; a later getData returns it, but no view changes because of this
        // call.
        this.mData = data;
    }

    @Nullable
    public BookChapter getData() {
        return mData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for BR.data; a value that is not a BookChapter fails the cast, and
        // null is stored as it is.
        if (BR.data == variableId) {
            setData((BookChapter) variable);
        } else {
            return false;
        }
        return true;
    }
}
