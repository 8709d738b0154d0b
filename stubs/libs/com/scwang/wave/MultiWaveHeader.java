// Small stand-in for the unserved library com.scwang.wave (MultiWaveHeader).
package com.scwang.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Two translucent waves drifting across a fill that rises from the bottom to the progress level.
 * A progress of 1 or more fills the view.
 */
public class MultiWaveHeader extends View {

    private static final int[] WAVE_COLORS = {0x6600A8FF, 0x993F51B5};
    /** Time for each wave to drift one wavelength, in ms. */
    private static final long[] WAVE_PERIODS = {3000L, 2200L};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;
    private float shownProgress;
    private ValueAnimator animator;

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes from the layout go to View only, and none of the library's own XML wave
        // settings (colours, heights, speeds) are read, so the waves always use the fixed colours
        // and periods above.
        paint.setStyle(Paint.Style.FILL);
    }

    /** The fill level as a fraction of the height; the waves rise or fall to it. */
    public void setProgress(float progress) {
        this.progress = progress;
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(shownProgress, progress);
        animator.setDuration(1000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            shownProgress = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            shownProgress = progress;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        float level = h * (1f - Math.max(0f, Math.min(1f, shownProgress)));
        float amplitude = Math.min(h * 0.06f, 24f * getResources().getDisplayMetrics().density);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < WAVE_COLORS.length; i++) {
            float phase = (float) (2 * Math.PI * (now % WAVE_PERIODS[i]) / WAVE_PERIODS[i]);
            if (i % 2 == 1) phase = -phase;
            path.reset();
            path.moveTo(0, h);
            for (int x = 0; x <= w; x += 4) {
                double angle = 2 * Math.PI * x / w + phase + i * Math.PI / 2;
                path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
            }
            path.lineTo(w, h);
            path.close();
            paint.setColor(WAVE_COLORS[i]);
            canvas.drawPath(path, paint);
        }
        if (getVisibility() == VISIBLE && isAttachedToWindow()) postInvalidateOnAnimation();
    }
}
