package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import ir.talneto.gajino.BR;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.DashBoardBeanItem;

/**
 * Binding for R.layout.dashboard_item, a dashboard shortcut; the adapter writes the icon and title
 * itself.
 */
public class DashboardItemBinding extends HandWrittenBinding {
    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView iconText;

    @Bindable
    protected DashBoardBeanItem mData;


    public DashboardItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.icon = root.findViewById(R.id.icon);
        this.iconText = root.findViewById(R.id.iconText);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DashboardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dashboard_item, root, attachToRoot);
    }

    @NonNull
    public static DashboardItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static DashboardItemBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setData(@Nullable DashBoardBeanItem data) {
        this.mData = data;
    }

    @Nullable
    public DashBoardBeanItem getData() {
        return mData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.data == variableId) {
            setData((DashBoardBeanItem) variable);
        } else {
            return false;
        }
        return true;
    }
}
