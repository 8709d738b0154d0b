/*
 * Gives every instance the same layout animation, whichever constructor inflation or code uses.
 * Each row plays item_fall_down, and each row starts 15% of that animation's duration after the
 * row before it. That delay fraction is the 0.15f given to LayoutAnimationController.
 */
package ir.talneto.gajino.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;

/**
 * A RecyclerView whose rows fall into place one after another when it is laid out anew (see
 * scheduleLayoutAnimation).
 */
public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AnimatedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimatedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs after super in all three constructors, so lists built from XML and from code animate
     * alike.
     */
    private void init(Context context) {
        LayoutAnimationController controller = new LayoutAnimationController(
                AnimationUtils.loadAnimation(context, R.anim.item_fall_down), 0.15f);
        setLayoutAnimation(controller);
    }
}
