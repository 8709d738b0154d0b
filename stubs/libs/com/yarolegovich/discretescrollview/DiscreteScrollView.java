// Small stand-in for the unserved library com.yarolegovich.discretescrollview (DiscreteScrollView).
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that lays its items out in one row (or column), keeps the current item in the
 * centre and snaps to the item nearest the centre when scrolling stops. A fling moves one item, or
 * several with {@link #setSlideOnFling(boolean)}. Listeners hear which item is current and how far
 * a scroll has moved towards the next one.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        /** The holder is null when the current item is not laid out. */
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        /**
         * @param scrollPosition how far the scroll has moved from the current item towards the new
         *                       one, -1..1; its sign follows the direction of the scroll
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final CenterLayoutManager layoutManager;
    private DSVOrientation orientation = DSVOrientation.HORIZONTAL;
    private SnapHelper snapHelper;
    private boolean slideOnFling;
    private DiscreteScrollItemTransformer itemTransformer;
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateListeners = new ArrayList<>();
    private int currentPosition = NO_POSITION;
    private boolean scrollStarted;

    public DiscreteScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new CenterLayoutManager(context);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        attachSnapHelper();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                onStateChanged(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onScrolledBy();
            }
        });
    }

    public DSVOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(DSVOrientation orientation) {
        this.orientation = orientation;
        layoutManager.setOrientation(orientation == DSVOrientation.HORIZONTAL
                ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
    }

    /** True: a fling may pass several items; false: one item per fling. */
    public void setSlideOnFling(boolean slideOnFling) {
        if (this.slideOnFling == slideOnFling) return;
        this.slideOnFling = slideOnFling;
        attachSnapHelper();
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransformer();
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void setAdapter(@Nullable Adapter adapter) {
        currentPosition = NO_POSITION;
        super.setAdapter(adapter);
    }

    private void attachSnapHelper() {
        if (snapHelper != null) snapHelper.attachToRecyclerView(null);
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    private boolean horizontal() {
        return orientation == DSVOrientation.HORIZONTAL;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (centerEdgeItems()) return;
        applyItemTransformer();
        if (getScrollState() == SCROLL_STATE_IDLE) {
            int centre = findCentrePosition();
            if (centre != NO_POSITION && centre != currentPosition) {
                currentPosition = centre;
                notifyItemChanged();
            }
        }
    }

    /**
     * Pads the list so the first and last items can sit in the centre too. Returns true when the
     * padding has to change: that is done after this layout pass and lays the list out again.
     */
    private boolean centerEdgeItems() {
        View child = getChildAt(0);
        if (child == null) return false;
        final boolean horizontal = horizontal();
        final int pad = Math.max(0, horizontal ? (getWidth() - child.getWidth()) / 2 : (getHeight() - child.getHeight()) / 2);
        if (horizontal ? pad == getPaddingLeft() && pad == getPaddingRight()
                : pad == getPaddingTop() && pad == getPaddingBottom()) {
            return false;
        }
        final int centre = currentPosition != NO_POSITION ? currentPosition : Math.max(0, findCentrePosition());
        post(() -> {
            if (horizontal) setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
            else setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
            // A new padding alone keeps the items where they are; this puts the centre one in the centre.
            layoutManager.scrollToPositionWithOffset(centre, 0);
        });
        return true;
    }

    private float centreOfList() {
        return horizontal() ? getWidth() / 2f : getHeight() / 2f;
    }

    private float centreOf(View child) {
        return horizontal() ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
    }

    private int sizeOf(View child) {
        return horizontal() ? child.getWidth() : child.getHeight();
    }

    /** Offset of the child's centre from the list's centre, in item sizes. */
    private float offsetOf(View child) {
        int size = sizeOf(child);
        return size == 0 ? 0f : (centreOf(child) - centreOfList()) / size;
    }

    private int findCentrePosition() {
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = Math.abs(centreOf(child) - centreOfList());
            if (d < best) {
                best = d;
                nearest = child;
            }
        }
        return nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, offsetOf(child))));
        }
    }

    private void onStateChanged(int newState) {
        if (newState == SCROLL_STATE_IDLE) {
            scrollStarted = false;
            int centre = findCentrePosition();
            if (centre == NO_POSITION) return;
            boolean changed = centre != currentPosition;
            currentPosition = centre;
            ViewHolder current = findViewHolderForAdapterPosition(centre);
            if (current != null) {
                for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateListeners)) {
                    l.onScrollEnd(current, centre);
                }
            }
            if (changed) notifyItemChanged();
            return;
        }
        if (scrollStarted) return;
        scrollStarted = true;
        ViewHolder holder = currentPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(currentPosition);
        if (holder == null) return;
        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateListeners)) {
            l.onScrollStart(holder, currentPosition);
        }
    }

    private void onScrolledBy() {
        applyItemTransformer();
        if (currentPosition == NO_POSITION || scrollStateListeners.isEmpty()) return;
        ViewHolder currentHolder = findViewHolderForAdapterPosition(currentPosition);
        if (currentHolder == null) return;
        float offset = offsetOf(currentHolder.itemView);
        if (offset == 0f) return;
        // The current item moving left or up (offset < 0) brings the next one in, unless a
        // right-to-left row puts the next item on the left.
        boolean towardsNext = offset < 0;
        if (horizontal() && getLayoutDirection() == LAYOUT_DIRECTION_RTL) towardsNext = !towardsNext;
        int newPosition = towardsNext ? currentPosition + 1 : currentPosition - 1;
        Adapter<?> adapter = getAdapter();
        if (adapter == null || newPosition < 0 || newPosition >= adapter.getItemCount()) return;
        float scrollPosition = Math.max(-1f, Math.min(1f, -offset));
        ViewHolder newHolder = findViewHolderForAdapterPosition(newPosition);
        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateListeners)) {
            l.onScroll(scrollPosition, currentPosition, newPosition, currentHolder, newHolder);
        }
    }

    private void notifyItemChanged() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (OnItemChangedListener<ViewHolder> l : new ArrayList<>(itemChangedListeners)) {
            l.onCurrentItemChanged(holder, currentPosition);
        }
    }

    /** Lays the items out in a line and smooth-scrolls a target item into the centre. */
    private static final class CenterLayoutManager extends LinearLayoutManager {
        CenterLayoutManager(Context context) {
            super(context, RecyclerView.HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 100f / displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
