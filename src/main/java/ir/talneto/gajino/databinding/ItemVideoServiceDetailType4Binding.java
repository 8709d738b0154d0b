/*
 * Exposes one expandable group row: an arrow image, a colour image, a title text view, an
 * ExpandableLayout and a child RecyclerView for the group's entries. No data is bound, so the
 * caller fills the title, gives the RecyclerView its adapter and opens or closes the
 * ExpandableLayout. The constructor resolves each view by id, attaches the binding to the root and
 * marks it dirty. The base executeBindings only clears that flag.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import net.cachapa.expandablelayout.ExpandableLayout;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.item_video_service_detail_type_4, one expandable group of a type four video
 * detail list.
 */
public class ItemVideoServiceDetailType4Binding extends HandWrittenBinding {
    @NonNull
    public final AppCompatImageView arrowImg;

    @NonNull
    public final ImageView chapterImageViewColor;

    /**
     * The nested list inside the expandable part; its adapter and layout manager come from the
     * caller.
     */
    @NonNull
    public final RecyclerView childRecyclerview;

    @NonNull
    public final ExpandableLayout expandableLayout;

    @NonNull
    public final AppCompatTextView txtTitleSubject;


    /**
     * Every lookup happens here once; the final fields then keep the same views for the binding's
     * life.
     */
    public ItemVideoServiceDetailType4Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.arrowImg = root.findViewById(R.id.arrowImg);
        this.chapterImageViewColor = root.findViewById(R.id.chapterImageViewColor);
        this.childRecyclerview = root.findViewById(R.id.childRecyclerview);
        this.expandableLayout = root.findViewById(R.id.expandableLayout);
        this.txtTitleSubject = root.findViewById(R.id.txtTitleSubject);
        root.setTag(null);
        setRootTag(root);
        // Base invalidateAll: dirty flag set to 1 and a rebind requested, which resets it to 0
        // without changing any view.
        invalidateAll();
    }

    @NonNull
    public static ItemVideoServiceDetailType4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_video_service_detail_type_4, root, attachToRoot);
    }

    @NonNull
    public static ItemVideoServiceDetailType4Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the root is returned on its own.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static ItemVideoServiceDetailType4Binding bind(@NonNull View view) {
        // The result is nullable; callers check it before reaching the views.
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false: this binding has no variables to accept.
        return false;
    }
}
