/*
 * Draws a grey track with an accent segment between two round thumbs and prints each thumb's value
 * above it; dragging either thumb picks an integer sub-range. Values map linearly to x between
 * track ends set one thumb radius inside the padding, and xToValue inverts valueToX up to
 * rounding. setRangeValues fixes the bounds, and the setters and touch handling keep selectedMin
 * <= selectedMax within them. Each change calls invalidate so that onDraw repaints from the
 * fields.
 */
package ir.talneto.gajino.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ir.talneto.gajino.R;

/**
 * A bar with two thumbs choosing a whole-number range (e.g. publication years) between the
 * range values; the selected values are drawn above the thumbs.
 */
public class CustomRangeSeekBar extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius;

    private int absoluteMin = 0;
    private int absoluteMax = 100;
    private int selectedMin = 0;
    private int selectedMax = 100;
    /** 0 none, 1 the min thumb, 2 the max thumb. */
    private int dragging = 0;

    public CustomRangeSeekBar(Context context) {
        super(context);
        init(context);
    }

    public CustomRangeSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRangeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setColor(ContextCompat.getColor(context, R.color.grey));
        linePaint.setStrokeWidth(3 * density);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        textPaint.setColor(ContextCompat.getColor(context, R.color.textPrimary));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A max below min shrinks the range to the single value min. The selection is clamped, not
     * reset, so one lying wholly outside the new bounds collapses onto an end: 0..100 under range
     * 1390..1400 becomes 1390..1390. Null arguments throw on unboxing.
     */
    public void setRangeValues(Integer min, Integer max) {
        absoluteMin = min;
        absoluteMax = Math.max(min, max);
        selectedMin = clamp(selectedMin);
        selectedMax = clamp(selectedMax);
        invalidate();
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(Integer value) {
        // With selection 10..20, a request for 25 yields 20.
        selectedMin = Math.min(clamp(value), selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(Integer value) {
        selectedMax = Math.max(clamp(value), selectedMin);
        invalidate();
    }

    private int clamp(int value) {
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    private float valueToX(int value) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        // Equal bounds put every value at the left end instead of dividing by zero.
        if (absoluteMax == absoluteMin)
            return left;
        // E.g. left 10, right 290, range 0..10: value 5 maps to 10 + 280 * 5 / 10 = 150.
        return left + (right - left) * (value - absoluteMin) / (float) (absoluteMax - absoluteMin);
    }

    private int xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        // Before layout the width is 0, so any touch reads as absoluteMin.
        if (right <= left)
            return absoluteMin;
        float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        // Touches past either end clamp to the bounds; x 150 on that track gives fraction 0.5 and
        // value 5.
        return Math.round(absoluteMin + fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter plus two text heights plus padding; the width is taken
        // from the spec in every mode.
        int height = (int) (thumbRadius * 2 + textPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Thumb centres sit one radius above the bottom padding, and the labels go above the
        // thumbs.
        float y = getHeight() - getPaddingBottom() - thumbRadius;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawLine(valueToX(absoluteMin), y, valueToX(absoluteMax), y, linePaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, y, thumbRadius, thumbPaint);
        float textY = y - thumbRadius - textPaint.getTextSize() / 2;
        canvas.drawText(String.valueOf(selectedMin), minX, textY, textPaint);
        canvas.drawText(String.valueOf(selectedMax), maxX, textY, textPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(event.getX() - valueToX(selectedMin));
                float toMax = Math.abs(event.getX() - valueToX(selectedMax));
                // Overlapping thumbs tie on distance, so the touch side decides: right of them
                // drags the max thumb, otherwise the min thumb, letting them be pulled apart
                // either way.
                dragging = toMin <= toMax ? 1 : 2;
                if (toMin == toMax && event.getX() > valueToX(selectedMax))
                    dragging = 2;
                // Stops a scrolling parent from taking the gesture mid-drag; this is released on
                // up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        // The dragged thumb stops at the other one instead of crossing it; with no thumb dragged,
        // only a redraw happens.
        int value = xToValue(x);
        if (dragging == 1)
            selectedMin = Math.min(value, selectedMax);
        else if (dragging == 2)
            selectedMax = Math.max(value, selectedMin);
        invalidate();
    }
}
