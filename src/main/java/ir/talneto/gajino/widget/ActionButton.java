/*
 * Wraps an inflated text view and progress bar. The label is kept in text, so toggleWait can blank
 * the view while the spinner runs and then put the label back. Set the label with
 * setActionButtonText rather than on getActionButton's view, or toggleWait(false) restores the
 * older label.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ir.talneto.gajino.R;

/**
 * A wide action button that can show a spinner in place of its text while the action runs.
 */
public class ActionButton extends FrameLayout {

    private TextView button;
    private ProgressBar progressBar;
    /**
     * Empty at first, so toggleWait(false) before any text is set shows no label.
     */
    private CharSequence text = "";

    public ActionButton(Context context) {
        super(context);
        init(context);
    }

    public ActionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_action_button, this, true);
        button = findViewById(R.id.action_button_text);
        progressBar = findViewById(R.id.action_button_progress);
    }

    public void setActionButtonText(String text) {
        this.text = text;
        // While the spinner shows, the new label is only stored; it appears when waiting ends.
        if (progressBar.getVisibility() != VISIBLE)
            button.setText(text);
    }

    /**
     * Returns the inner text view, the part that toggleWait enables and disables.
     */
    public View getActionButton() {
        return button;
    }

    /** While waiting the button is disabled and shows the spinner. */
    public void toggleWait(boolean wait) {
        progressBar.setVisibility(wait ? VISIBLE : GONE);
        button.setEnabled(!wait);
        button.setText(wait ? "" : text);
    }
}
