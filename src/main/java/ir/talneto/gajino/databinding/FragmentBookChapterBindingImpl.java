/*
 * Holds references to the book-chapter screen's views and accepts a fragment and a view model, but
 * binds no expressions, so executeBindings only clears the dirty bits. The constructor maps
 * fifteen slots, keeps the root LinearLayout from slot 0 in a private field, and calls
 * invalidateAll so one empty pass is pending. Setting either variable stores it without marking
 * anything dirty.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;

public class FragmentBookChapterBindingImpl extends FragmentBookChapterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 14 are views found by id; slot 0, the root, is found through its layout tag.
        sViewsWithIds.put(R.id.search_widget, 1);
        sViewsWithIds.put(R.id.book_summary_layout, 2);
        sViewsWithIds.put(R.id.book_title_txt, 3);
        sViewsWithIds.put(R.id.frm_img, 4);
        sViewsWithIds.put(R.id.img_book_cover, 5);
        sViewsWithIds.put(R.id.grade_field_txt, 6);
        sViewsWithIds.put(R.id.series_txt, 7);
        sViewsWithIds.put(R.id.authors_layout, 8);
        sViewsWithIds.put(R.id.authors_txt, 9);
        sViewsWithIds.put(R.id.label, 10);
        sViewsWithIds.put(R.id.problem_report, 11);
        sViewsWithIds.put(R.id.like_dislike, 12);
        // These two ids come from the fully named second R class, not the imported one.
        sViewsWithIds.put(ir.gajino.myket.R.id.progress_layout, 13);
        sViewsWithIds.put(ir.gajino.myket.R.id.chapter_recycler_view, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentBookChapterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the slot count, the highest index 14 plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentBookChapterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, so onFieldChange never has anything to handle.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (ir.talneto.gajino.widget.CustomLikeDislike) bindings[12]
            , (ir.talneto.gajino.widget.CustomProblemReport) bindings[11]
            , (ir.talneto.gajino.widget.ProgressLayout) bindings[13]
            , (android.view.View) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag; the child views were found by id and keep their tags.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit this class sets; any nonzero value keeps hasPendingBindings
                // true until executeBindings runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // variable id 4 is the fragment, 7 the view model
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids other than 4 and 7 return false.
        boolean variableSet = true;
        if (4 == variableId) {
            setFragment((ir.talneto.gajino.ui.bookchapter.BookChapterFragment) variable);
        }
        else if (7 == variableId) {
            setViewModel((ir.talneto.gajino.ui.bookchapter.BookChapterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable ir.talneto.gajino.ui.bookchapter.BookChapterFragment Fragment) {
        this.mFragment = Fragment;
    }
    @Override
    public void setViewModel(@Nullable ir.talneto.gajino.ui.bookchapter.BookChapterViewModel ViewModel) {
        // No dirty bit or rebind is needed, since no view depends on the view model.
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to bind, so clearing the flags is enough to end the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
