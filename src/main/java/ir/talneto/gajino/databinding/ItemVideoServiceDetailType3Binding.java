/*
 * Exposes one type three subject row as an arrow image, the layoutSubject container and a title
 * text view, binding no data. The constructor finds these by id, attaches the binding to the root
 * and requests a first rebind. That rebind, through the base executeBindings, only clears the
 * dirty flag. The caller sets every text, image and listener itself.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.item_video_service_detail_type_3, one subject of a type three video detail
 * list.
 */
public class ItemVideoServiceDetailType3Binding extends HandWrittenBinding {
    @NonNull
    public final AppCompatImageView arrowImg;

    @NonNull
    public final LinearLayout layoutSubject;

    @NonNull
    public final AppCompatTextView txtTitleSubject;


    /**
     * Each view is found once by the id of the same name and held in a final field.
     */
    public ItemVideoServiceDetailType3Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.arrowImg = root.findViewById(R.id.arrowImg);
        this.layoutSubject = root.findViewById(R.id.layoutSubject);
        this.txtTitleSubject = root.findViewById(R.id.txtTitleSubject);
        root.setTag(null);
        setRootTag(root);
        // The base implementation sets the dirty flag to 1; pending bindings are reported until
        // the rebind clears it.
        invalidateAll();
    }

    @NonNull
    public static ItemVideoServiceDetailType3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_video_service_detail_type_3, root, attachToRoot);
    }

    @NonNull
    public static ItemVideoServiceDetailType3Binding inflate(@NonNull LayoutInflater inflater) {
        // The root is returned detached, since no parent is given and attachToRoot is false.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static ItemVideoServiceDetailType3Binding bind(@NonNull View view) {
        // Returns a nullable binding; check it first.
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist here, so any id is refused with false.
        return false;
    }
}
