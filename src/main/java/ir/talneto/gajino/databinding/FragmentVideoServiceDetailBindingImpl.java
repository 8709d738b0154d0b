/*
 * Binds the video service detail layout, whose LinearLayout root contains views found by id: a
 * search header, title and close image, an empty-state layout, a nested scroll view, a video card,
 * the player frame, a teacher card with an expandable info area, a PDF download text, two chapter
 * recycler views and a progress layout. mapBindings collects 29 views into an array indexed by the
 * slot numbers in the static block. The private constructor passes 28 of them to the
 * FragmentVideoServiceDetailBinding base in the base's parameter order. Fragment and view model
 * are stored, but no view depends on them, since executeBindings only clears the dirty mask.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailFragment;
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailViewModel;
import ir.talneto.gajino.util.AnimatedRecyclerView;
import ir.talneto.gajino.widget.ProgressLayout;

import net.cachapa.expandablelayout.ExpandableLayout;

public class FragmentVideoServiceDetailBindingImpl extends FragmentVideoServiceDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers 1 to 28 index the array the constructor reads, and slot 0 is the root.
        // Adding an id needs an unused slot, a larger count in mapBindings and a matching
        // constructor argument.
        sViewsWithIds.put(R.id.search_widget, 1);
        sViewsWithIds.put(ir.gajino.myket.R.id.tool_bar_title_text_view, 2);
        sViewsWithIds.put(ir.gajino.myket.R.id.img_close, 3);
        sViewsWithIds.put(R.id.no_video_layout, 4);
        sViewsWithIds.put(R.id.nestedScrollView, 5);
        sViewsWithIds.put(R.id.video_layout, 6);
        sViewsWithIds.put(R.id.video_img, 7);
        sViewsWithIds.put(ir.gajino.myket.R.id.progress_bar, 8);
        sViewsWithIds.put(R.id.playerLayout, 9);
        sViewsWithIds.put(R.id.playerFrameLayout, 10);
        sViewsWithIds.put(R.id.cardView_teacher, 11);
        sViewsWithIds.put(R.id.teacher_img_card, 12);
        sViewsWithIds.put(R.id.teacher_img, 13);
        sViewsWithIds.put(ir.gajino.myket.R.id.txtTitle, 14);
        sViewsWithIds.put(R.id.txtTeacherName, 15);
        sViewsWithIds.put(R.id.teacher_info_layout, 16);
        sViewsWithIds.put(R.id.download_pdf, 17);
        sViewsWithIds.put(ir.gajino.myket.R.id.arrow_img, 18);
        sViewsWithIds.put(ir.gajino.myket.R.id.txtMore, 19);
        sViewsWithIds.put(ir.gajino.myket.R.id.expandableLayout, 20);
        sViewsWithIds.put(R.id.teacher_info, 21);
        sViewsWithIds.put(R.id.chapter_image_view, 22);
        sViewsWithIds.put(R.id.cardView_item, 23);
        sViewsWithIds.put(ir.gajino.myket.R.id.recyclerView, 24);
        sViewsWithIds.put(R.id.chapter_image_view_2, 25);
        sViewsWithIds.put(R.id.cardView_item_type_four, 26);
        sViewsWithIds.put(ir.gajino.myket.R.id.recyclerView_type_four, 27);
        sViewsWithIds.put(ir.gajino.myket.R.id.progressLayout, 28);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentVideoServiceDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the root slot plus the 28 ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 4, so hasPendingBindings is true until executeBindings writes 0.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object object, int fieldType) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 4 is stored as the detail fragment and id 7 as the detail view model. Any other id
        // returns false.
        if (4 == variableId) {
            setFragment((VideoServiceDetailFragment) variable);
        } else if (7 == variableId) {
            setViewModel((VideoServiceDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable VideoServiceDetailFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void setViewModel(@Nullable VideoServiceDetailViewModel viewModel) {
        // Only assigns the field. The view model is not read by executeBindings, so setting it
        // updates nothing on screen.
        this.mViewModel = viewModel;
    }

    private FragmentVideoServiceDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, which differs from slot order. For
        // example, the first view argument is slot 18, the arrow image, and the twelfth is slot
        // 10, the player frame. Each cast must match the view's class in the layout, or
        // construction fails with ClassCastException. Slots 23 and 11 are both MaterialCardView,
        // and slots 26 and 1 are both RelativeLayout, so swapping either pair compiles but binds
        // the wrong view to a field.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[18], (MaterialCardView) bindings[23], (RelativeLayout) bindings[26], (MaterialCardView) bindings[11], (ImageView) bindings[22], (ImageView) bindings[25], (AppCompatTextView) bindings[17], (ExpandableLayout) bindings[20], (AppCompatImageView) bindings[3], (NestedScrollView) bindings[5], (LinearLayout) bindings[4], (FrameLayout) bindings[10], (ConstraintLayout) bindings[9], (ProgressBar) bindings[8], (ProgressLayout) bindings[28], (AnimatedRecyclerView) bindings[24], (AnimatedRecyclerView) bindings[27], (RelativeLayout) bindings[1], (ImageView) bindings[13], (CardView) bindings[12], (AppCompatTextView) bindings[21], (LinearLayout) bindings[16], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[19], (AppCompatTextView) bindings[15], (AppCompatTextView) bindings[14], (MaterialCardView) bindings[7], (LinearLayout) bindings[6]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks every bit dirty and requests the first rebind after all views are assigned.
        invalidateAll();
    }
}
