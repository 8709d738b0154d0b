// Small stand-in for the unserved library net.cachapa.expandablelayout (ExpandableLayout).
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height animates between 0 (collapsed, the starting state) and the height of
 * its content (expanded). Fully collapsed it is GONE. The attribute app:el_expanded sets the
 * starting state (collapsed by default).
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
        int attr = context.getResources().getIdentifier("el_expanded", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            expanded = a.getBoolean(0, false);
            a.recycle();
        }
        expansion = expanded ? 1f : 0f;
        setVisibility(expanded ? VISIBLE : GONE);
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
