/*
 * Holds a book row's title text and three images plus a DeskBookModel slot; setData only keeps the
 * model, with no flag, notification or rebind, so the caller fills the views through the public
 * fields. setVariable sends BR.data to setData, the one variable it accepts.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.DeskBookModel;

/**
 * Binding for R.layout.recycler_learn_item, one book of a type one video category; the adapter
 * writes its texts itself.
 */
public class RecyclerLearnItemBinding extends HandWrittenBinding {
    @NonNull
    public final ImageView chapterImageView;

    @NonNull
    public final ImageView chapterImageViewBackground;

    @NonNull
    public final ImageView learnImage;

    @NonNull
    public final AppCompatTextView title;

    @Bindable
    protected DeskBookModel mData;


    public RecyclerLearnItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.chapterImageView = root.findViewById(R.id.chapterImageView);
        this.chapterImageViewBackground = root.findViewById(R.id.chapterImageViewBackground);
        this.learnImage = root.findViewById(R.id.learnImage);
        this.title = root.findViewById(R.id.title);
        // Clears any tag on the root before setRootTag, then invalidateAll runs the base class's
        // invalidation.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static RecyclerLearnItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_learn_item, root, attachToRoot);
    }

    @NonNull
    public static RecyclerLearnItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the row's layout params are resolved only when a list adds it.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static RecyclerLearnItemBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setData(@Nullable DeskBookModel data) {
        // getData returns this same reference later; nothing on screen changes.
        this.mData = data;
    }

    @Nullable
    public DeskBookModel getData() {
        return mData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // True only for BR.data; a wrong value type fails the cast, other ids return false.
        if (BR.data == variableId) {
            setData((DeskBookModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
