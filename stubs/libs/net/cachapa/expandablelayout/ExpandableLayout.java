// Small stand-in for the unserved library net.cachapa.expandablelayout (ExpandableLayout).
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height animates between 0 (collapsed, the starting state) and the height of
 * its content (expanded). Fully collapsed it is GONE.
 */
public class ExpandableLayout extends FrameLayout {

    private static final long DURATION = 300L;

    private boolean expanded;
    /** 0 = collapsed, 1 = expanded; the measured height is the content height times this. */
    private float expansion;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    /** Animates when the view is already laid out, otherwise jumps to the new state. */
    public void setExpanded(boolean expand) {
        if (expand == expanded && animator == null && expansion == (expand ? 1f : 0f)) return;
        expanded = expand;
        float target = expand ? 1f : 0f;
        if (animator != null) {
            // Cleared first, so the cancelled animation's end callback leaves the state alone.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        if (!isLaidOut() || getParent() == null) {
            setExpansion(target);
            return;
        }
        final ValueAnimator a = ValueAnimator.ofFloat(expansion, target);
        a.setDuration((long) (DURATION * Math.abs(target - expansion)));
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.addUpdateListener(va -> {
            if (animator == va) setExpansion((Float) va.getAnimatedValue());
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                if (animator == anim) {
                    animator = null;
                    setExpansion(target);
                }
            }
        });
        animator = a;
        if (expansion == 0f) setVisibility(VISIBLE);
        a.start();
    }

    private void setExpansion(float value) {
        expansion = value;
        setVisibility(value == 0f && !expanded ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = Math.round(getMeasuredHeight() * expansion);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            ValueAnimator a = animator;
            animator = null;
            a.cancel();
            setExpansion(expanded ? 1f : 0f);
        }
        super.onDetachedFromWindow();
    }
}
