// Small stand-in for the unserved library com.takusemba.spotlight (Spotlight).
package com.takusemba.spotlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Dims its container, fading in over the given duration, and shows the targets in turn: each one
 * cuts its shape into the dim and puts its overlay view on top. {@link #next()} moves on, and
 * after the last target, or on {@link #finish()}, the overlay fades out and is removed.
 */
public class Spotlight {

    private final SpotlightView view;
    private final Target[] targets;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final ViewGroup container;
    private int current = -1;
    private boolean started;
    private boolean finished;

    private Spotlight(SpotlightView view, Target[] targets, long duration, TimeInterpolator interpolator, ViewGroup container) {
        this.view = view;
        this.targets = targets;
        this.duration = duration;
        this.interpolator = interpolator;
        this.container = container;
    }

    public void start() {
        if (started || finished) return;
        started = true;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).setListener(null).start();
        next();
    }

    /** Shows the next target, or finishes after the last one. */
    public void next() {
        if (!started || finished) return;
        if (current + 1 >= targets.length) {
            finish();
            return;
        }
        current++;
        // Moving on drops the previous hole and overlay at once; the library instead animates the
        // old hole closing before the next one opens.
        view.show(targets[current]);
    }

    public void finish() {
        if (finished) return;
        finished = true;
        if (!started) return;
        view.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.hide();
                        container.removeView(view);
                    }
                }).start();
    }

    public static class Builder {
        private final Activity activity;
        private Target[] targets = new Target[0];
        private int backgroundColor = 0x99000000;
        private long duration = 1000L;
        private TimeInterpolator interpolator = new DecelerateInterpolator(2f);
        private ViewGroup container;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(Target... targets) {
            this.targets = targets.clone();
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Duration of the fade in and out of the dim. */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /** Where the dim goes; the activity's decor view when not set. */
        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Spotlight build() {
            ViewGroup parent = container != null ? container : (ViewGroup) activity.getWindow().getDecorView();
            SpotlightView view = new SpotlightView(activity, backgroundColor);
            return new Spotlight(view, targets, duration, interpolator, parent);
        }
    }

    /** Draws the dim with the current target's hole and holds the target's overlay view. */
    private static final class SpotlightView extends FrameLayout {
        private final int backgroundColor;
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final PointF point = new PointF();
        private Target target;
        private float value;
        private ValueAnimator animator;

        SpotlightView(Context context, int backgroundColor) {
            super(context);
            this.backgroundColor = backgroundColor;
            holePaint.setColor(Color.BLACK);
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            // Swallows touches so the screen under the dim does not react.
            setClickable(true);
        }

        void show(Target next) {
            hide();
            target = next;
            if (next.overlay != null) {
                if (next.overlay.getParent() instanceof ViewGroup) {
                    ((ViewGroup) next.overlay.getParent()).removeView(next.overlay);
                }
                addView(next.overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(next.shape.getDuration());
            animator.setInterpolator(next.shape.getInterpolator());
            animator.addUpdateListener(a -> {
                value = (Float) a.getAnimatedValue();
                invalidate();
            });
            value = 0f;
            animator.start();
        }

        void hide() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            if (target != null && target.overlay != null) removeView(target.overlay);
            target = null;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
            canvas.drawColor(backgroundColor);
            if (target != null) {
                anchorPoint(target);
                target.shape.draw(canvas, point, value, holePaint);
            }
            canvas.restoreToCount(save);
        }

        private void anchorPoint(Target t) {
            if (t.anchorView == null) {
                point.set(t.anchor);
                return;
            }
            int[] anchorLocation = new int[2];
            int[] ownLocation = new int[2];
            t.anchorView.getLocationInWindow(anchorLocation);
            getLocationInWindow(ownLocation);
            point.set(anchorLocation[0] - ownLocation[0] + t.anchorView.getWidth() / 2f,
                    anchorLocation[1] - ownLocation[1] + t.anchorView.getHeight() / 2f);
        }
    }
}
