/*
 * Draws a track circle and an accent arc over it whose sweep is progress/max of a full turn. The
 * stroke starts at 4 dp. Each setter updates fields or paints and calls invalidate, so onDraw
 * repaints with the new values.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ir.talneto.gajino.R;

/**
 * A ring that fills clockwise from the top with progress out of max.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress = 0;

    public CircleProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Converts 4 dp to pixels: at density 2.0 the stroke is 8 px.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.grey));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Kept at least 1, so the sweep in onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped against the current max: with max 100, a value of 150 becomes 100 and -5 becomes
        // 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setStrokeWidth(int widthPx) {
        trackPaint.setStrokeWidth(widthPx);
        progressPaint.setStrokeWidth(widthPx);
        invalidate();
    }

    public void setColor(int color) {
        // Only the arc's colour changes; the track keeps its resource colour.
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half a stroke keeps the whole stroke inside the padded area instead of
        // clipping it at the edges.
        float inset = progressPaint.getStrokeWidth() / 2f;
        rect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(rect, trackPaint);
        // Starts at -90°, the top, and sweeps clockwise: progress 25 of 100 gives 90°.
        canvas.drawArc(rect, -90f, 360f * progress / max, false, progressPaint);
    }
}
