/*
 * Builds a title bar from an inflated layout holding a title and two button rows, then adds square
 * image buttons to either row at run time in the order they are requested. The colour chosen by
 * setDark is stored in iconColor. It is applied both to buttons already present, through
 * tintButtons, and to buttons added later, through addButton, so the two may be called in either
 * order. Title text, size, compound drawables and background are set directly on the views.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import ir.talneto.gajino.R;
import ir.talneto.gajino.util.UiUtil;

/**
 * A screen's title bar: a centred title with icon buttons on the right (back, close) and left.
 */
public class ToolBar extends RelativeLayout {

    private TextView titleView;
    private LinearLayout rightButtons;
    private LinearLayout leftButtons;
    /**
     * This stays 0 until setDark runs, and 0 means buttons keep their icons' own colours.
     */
    private int iconColor;

    public ToolBar(Context context) {
        super(context);
        init(context);
    }

    public ToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tool_bar, this, true);
        titleView = findViewById(R.id.tool_bar_title);
        rightButtons = findViewById(R.id.tool_bar_right_buttons);
        leftButtons = findViewById(R.id.tool_bar_left_buttons);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextSize(int sizeSp) {
        // sizeSp is in scaled pixels, while setTitleTextSizeRes passes pixels because getDimension
        // has already converted the resource.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setTitleTextSizeRes(@DimenRes int sizeRes) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeRes));
    }

    /** Drawables around the title (0 for none). */
    public void setTitleLogo(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // The gap between drawables and title is applied on every call, even when all four ids are
        // 0.
        titleView.setCompoundDrawablePadding(UiUtil.getPx(4));
    }

    public void setToolBarColor(int color) {
        setBackgroundColor(color);
    }

    /** Dark: white title and icons (for a dark bar); otherwise the normal text colour. */
    public void setDark(boolean dark) {
        int color = dark ? ContextCompat.getColor(getContext(), R.color.white)
                : ContextCompat.getColor(getContext(), R.color.textPrimary);
        // Stored so that buttons added after this call get the same tint.
        iconColor = color;
        titleView.setTextColor(color);
        tintButtons(rightButtons);
        tintButtons(leftButtons);
    }

    /** An icon button at the right end; icon 0 keeps the place empty. */
    public View addRightButton(@DrawableRes int icon, View.OnClickListener listener) {
        // Right-end buttons always pass 8 as the padding to UiUtil.getPx.
        return addButton(rightButtons, icon, 8, listener);
    }

    /** An icon button at the left end with paddingDp around the icon. */
    public View addLeftButton(@DrawableRes int icon, int paddingDp, View.OnClickListener listener) {
        return addButton(leftButtons, icon, paddingDp, listener);
    }

    @Nullable
    public View getLeftToolBarButton(int index) {
        // Out-of-range indexes return null instead of throwing; the index counts only the left
        // row, blank placeholders included.
        return index >= 0 && index < leftButtons.getChildCount() ? leftButtons.getChildAt(index) : null;
    }

    private View addButton(LinearLayout parent, @DrawableRes int icon, int paddingDp, View.OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        int size = getResources().getDimensionPixelSize(R.dimen.tool_bar_button_size);
        // Every button is a square of the tool_bar_button_size dimension, so padding shrinks the
        // icon inside it rather than the button.
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        int padding = UiUtil.getPx(paddingDp);
        button.setPadding(padding, padding, padding, padding);
        // Icon 0 adds a blank, non-clickable square and drops the listener, so it only takes up
        // space.
        if (icon != 0) {
            button.setImageResource(icon);
            if (iconColor != 0)
                ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(iconColor));
            button.setOnClickListener(listener);
        } else
            button.setClickable(false);
        parent.addView(button);
        return button;
    }

    private void tintButtons(LinearLayout parent) {
        // Only ImageView children are tinted, so any other view in a row keeps its colours.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ImageView)
                ImageViewCompat.setImageTintList((ImageView) child, ColorStateList.valueOf(iconColor));
        }
    }
}
