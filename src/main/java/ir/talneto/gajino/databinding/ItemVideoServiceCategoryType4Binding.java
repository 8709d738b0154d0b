/*
 * Gives typed access to one category item's two image views and two text views, binding no data to
 * them. The constructor resolves each view by id, attaches the binding to the root and calls the
 * base invalidateAll. That sets the dirty flag to 1, and the base executeBindings clears it
 * without touching a view. setVariable takes no id.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.item_video_service_category_type_4, one item of a type four video category.
 */
public class ItemVideoServiceCategoryType4Binding extends HandWrittenBinding {
    @NonNull
    public final ImageView chapterImageView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final AppCompatTextView txtDescription;

    @NonNull
    public final AppCompatTextView txtTitle;


    /**
     * Each final field gets the view whose id shares its name, looked up once here.
     */
    public ItemVideoServiceCategoryType4Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.chapterImageView = root.findViewById(R.id.chapterImageView);
        this.imageView = root.findViewById(R.id.imageView);
        this.txtDescription = root.findViewById(R.id.txtDescription);
        this.txtTitle = root.findViewById(R.id.txtTitle);
        root.setTag(null);
        setRootTag(root);
        // Base invalidateAll: dirty flag becomes 1 and a rebind is requested that only resets it
        // to 0.
        invalidateAll();
    }

    @NonNull
    public static ItemVideoServiceCategoryType4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_video_service_category_type_4, root, attachToRoot);
    }

    @NonNull
    public static ItemVideoServiceCategoryType4Binding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and attachToRoot false, so the returned root is not added to any
        // view group.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static ItemVideoServiceCategoryType4Binding bind(@NonNull View view) {
        // Nullable result; check it before use.
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false: no variable id is handled by this binding.
        return false;
    }
}
