// Small stand-in for the unserved library org.adw.library.widgets.discreteseekbar (DiscreteSeekBar).
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A horizontal seek bar of whole values from min to max (0..100 at first). Dragging the thumb
 * moves the value; the listener hears every change and the start and end of a drag. In a
 * right-to-left layout the minimum is on the right.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private static final int TRACK_COLOR = 0xFFBDBDBD;
    private static final int PROGRESS_COLOR = 0xFFF7286F;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private boolean dragging;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The XML attributes (dsb_min, dsb_max, dsb_value and the colour attributes) are ignored in
     * this stub, so every bar starts at 0..100 with the fixed track and progress colours, while
     * the library reads them from the layout.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        setFocusable(true);
        setClickable(true);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getMin() {
        return min;
    }

    /** Raises max to min if needed and keeps the progress in range. */
    public void setMin(int min) {
        this.min = min;
        if (max < min) max = min;
        setProgress(progress, false);
    }

    public int getMax() {
        return max;
    }

    /** Lowers min to max if needed and keeps the progress in range. */
    public void setMax(int max) {
        this.max = max;
        if (min > max) min = max;
        setProgress(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    /** Clamped to min..max. */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        int clamped = Math.max(min, Math.min(max, value));
        if (clamped == progress) return;
        progress = clamped;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    private float thumbRadius() {
        return 8f * density;
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private boolean rtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private float thumbX() {
        float fraction = max == min ? 0f : (progress - min) / (float) (max - min);
        if (rtl()) fraction = 1f - fraction;
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (thumbRadius() * 2 + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumb = thumbX();
        paint.setStrokeWidth(2f * density);
        paint.setColor(TRACK_COLOR);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, paint);
        paint.setColor(PROGRESS_COLOR);
        canvas.drawLine(rtl() ? trackEnd() : trackStart(), cy, thumb, cy, paint);
        // In this stub, dragging only enlarges the thumb, whereas the library also pops up a
        // floating bubble above the thumb that shows the current value.
        canvas.drawCircle(thumb, cy, dragging ? thumbRadius() * 1.5f : thumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) moveTo(event.getX());
                    dragging = false;
                    setPressed(false);
                    invalidate();
                    if (listener != null) listener.onStopTrackingTouch(this);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = trackEnd() - trackStart();
        float fraction = width <= 0 ? 0f : (x - trackStart()) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (rtl()) fraction = 1f - fraction;
        setProgress(min + Math.round(fraction * (max - min)), true);
        invalidate();
    }
}
