/*
 * Sizes the pager to the height of one page view, the one last passed to measureCurrentView; until
 * then it measures as a plain ViewPager.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager as tall as its current page; the adapter reports the page with measureCurrentView.
 */
public class DynamicHeightViewPager extends ViewPager {

    private View currentView;

    public DynamicHeightViewPager(@NonNull Context context) {
        super(context);
    }

    public DynamicHeightViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void measureCurrentView(View view) {
        // Passing the same view again requests no new layout.
        if (currentView != view) {
            currentView = view;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentView != null) {
            // An unspecified height lets the page report its full content height, which then
            // becomes the pager's exact height and overrides the parent's spec.
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = Math.max(0, currentView.getMeasuredHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
