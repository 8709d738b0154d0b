/*
 * Caps the RecyclerView's height at mMaxHeight pixels when that is positive, and otherwise
 * measures as a normal RecyclerView.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that wraps its content but grows no taller than mMaxHeight px (0: no limit).
 */
public class CustomRecyclerView extends RecyclerView {

    private int mMaxHeight = 0;

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
        // A layout pass is requested so that the new cap applies at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0)
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
