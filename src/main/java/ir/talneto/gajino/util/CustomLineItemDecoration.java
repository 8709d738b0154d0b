/*
 * Paints, in onDraw beneath the children, a line in the divider colour at the bottom edge of each
 * visible row except the last visible one. Each line spans the list's width inside its left and
 * right padding. The skipped row is the last on screen, not the adapter's last item.
 */
package ir.talneto.gajino.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;

/**
 * A thin divider line under every row but the last.
 */
public class CustomLineItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public CustomLineItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.divider));
        // The line is one dp rounded to whole pixels and at least 1. Density 2.625 gives 3 px, and
        // 0.75 gives 1.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // Adding translationY makes each line follow its row while the row is animated or
            // moved.
            float top = child.getBottom() + child.getTranslationY();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
