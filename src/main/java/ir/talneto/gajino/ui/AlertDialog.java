package ir.talneto.gajino.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import ir.talneto.gajino.R;

/**
 * The app's own dialog, built fluently. Modes: 0 a message with buttons (the default), 4 a list
 * whose tap reports the item, 5 the same list with the current item marked, 10 a custom view.
 * Button taps and item taps go to the OnActionListener; when it returns true the dialog closes.
 */
public class AlertDialog extends DialogFragment {

    public static final int ACTION_NEGATIVE = 0;
    public static final int ACTION_POSITIVE = 1;
    /** A list item was tapped; the value is its index (Integer). */
    public static final int ACTION_ITEM = 2;

    public static final int MODE_MESSAGE = 0;
    public static final int MODE_LIST = 4;
    public static final int MODE_SINGLE_CHOICE = 5;
    public static final int MODE_CUSTOM_VIEW = 10;

    public interface OnActionListener {
        boolean onAction(int action, Object value);
    }

    private int mode = MODE_MESSAGE;
    @DrawableRes
    private int iconRes = 0;
    private String title;
    private CharSequence message;
    private String positiveText;
    private boolean positiveHighlighted = true;
    private String negativeText;
    private String[] listItems;
    private int selectedItem = -1;
    private View customView;
    private OnActionListener onActionListener;

    public AlertDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public AlertDialog setIcon(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public AlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /** highlighted draws the button in the accent colour. */
    public AlertDialog setPositiveAction(String text, boolean highlighted) {
        this.positiveText = text;
        this.positiveHighlighted = highlighted;
        return this;
    }

    public AlertDialog setNegativeAction(String text) {
        this.negativeText = text;
        return this;
    }

    public AlertDialog setListItems(String... items) {
        this.listItems = items;
        return this;
    }

    public AlertDialog setSelectedItem(int index) {
        this.selectedItem = index;
        return this;
    }

    public AlertDialog setView(View view) {
        this.customView = view;
        return this;
    }

    public AlertDialog setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
        return this;
    }

    public void show(@Nullable FragmentManager manager) {
        if (manager != null && !manager.isStateSaved())
            show(manager, getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_corner);
        return inflater.inflate(R.layout.dialog_alert, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iconView = view.findViewById(R.id.alert_icon);
        TextView titleView = view.findViewById(R.id.alert_title);
        TextView messageView = view.findViewById(R.id.alert_message);
        LinearLayout listLayout = view.findViewById(R.id.alert_list);
        FrameLayout customContainer = view.findViewById(R.id.alert_custom_view);
        Button positiveButton = view.findViewById(R.id.alert_positive);
        Button negativeButton = view.findViewById(R.id.alert_negative);

        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else
            iconView.setVisibility(View.GONE);
        bindText(titleView, title);
        bindText(messageView, message);

        if ((mode == MODE_LIST || mode == MODE_SINGLE_CHOICE) && listItems != null) {
            listLayout.setVisibility(View.VISIBLE);
            listLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            for (int i = 0; i < listItems.length; i++) {
                TextView item = (TextView) inflater.inflate(R.layout.item_alert_list, listLayout, false);
                item.setText(listItems[i]);
                boolean selected = mode == MODE_SINGLE_CHOICE && i == selectedItem;
                item.setSelected(selected);
                item.setTextColor(ContextCompat.getColor(view.getContext(),
                        selected ? R.color.colorAccent : R.color.textPrimary));
                final int index = i;
                item.setOnClickListener(v -> onAction(ACTION_ITEM, index));
                listLayout.addView(item);
            }
        } else
            listLayout.setVisibility(View.GONE);

        if (customView != null) {
            if (customView.getParent() instanceof ViewGroup)
                ((ViewGroup) customView.getParent()).removeView(customView);
            customContainer.addView(customView);
            customContainer.setVisibility(View.VISIBLE);
        } else
            customContainer.setVisibility(View.GONE);

        String positive = positiveText;
        // A plain message with no buttons still needs a way to confirm.
        if (positive == null && negativeText == null && mode == MODE_MESSAGE)
            positive = getString(R.string.alert_ok);
        if (positive != null) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positive);
            positiveButton.setBackgroundResource(positiveHighlighted ? R.drawable.bg_button_accent : R.drawable.bg_button_outline);
            positiveButton.setTextColor(ContextCompat.getColor(view.getContext(),
                    positiveHighlighted ? R.color.white : R.color.colorAccent));
            positiveButton.setOnClickListener(v -> onAction(ACTION_POSITIVE, null));
        } else
            positiveButton.setVisibility(View.GONE);
        if (negativeText != null) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(v -> onAction(ACTION_NEGATIVE, null));
        } else
            negativeButton.setVisibility(View.GONE);
    }

    private void onAction(int action, Object value) {
        if (onActionListener == null || onActionListener.onAction(action, value))
            dismissAllowingStateLoss();
    }

    private static void bindText(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text))
            view.setVisibility(View.GONE);
        else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
