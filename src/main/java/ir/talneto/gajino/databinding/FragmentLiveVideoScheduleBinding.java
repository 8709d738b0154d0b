/*
 * Binds the live video schedule layout, exposing the layoutEmpty and layoutSchedule LinearLayouts
 * and the liveRecyclerview found under the root. Views are resolved once in the constructor,
 * inflate and bind delegate to DataBindingUtil, and setVariable rejects all ids.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.fragment_live_video_schedule, the live video schedule.
 */
public class FragmentLiveVideoScheduleBinding extends HandWrittenBinding {
    @NonNull
    public final LinearLayout layoutEmpty;

    @NonNull
    public final LinearLayout layoutSchedule;

    @NonNull
    public final RecyclerView liveRecyclerview;


    public FragmentLiveVideoScheduleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Lookups happen before root.setTag(null), and each final field keeps the view found here
        // for as long as the binding exists.
        this.layoutEmpty = root.findViewById(R.id.layoutEmpty);
        this.layoutSchedule = root.findViewById(R.id.layoutSchedule);
        this.liveRecyclerview = root.findViewById(R.id.liveRecyclerview);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentLiveVideoScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_video_schedule, root, attachToRoot);
    }

    @NonNull
    public static FragmentLiveVideoScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflate(inflater, null, false), which leaves the returned root unattached
        // for the caller to place.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentLiveVideoScheduleBinding bind(@NonNull View view) {
        // Returns the binding already registered on the view when there is one; otherwise
        // DataBindingUtil builds one from the layout the view was inflated from.
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is rejected with false.
        return false;
    }
}
