/*
 * Inflates a spinner, a message and a button into a frame and switches between them by status,
 * with setStatus as the one place that changes what shows. init starts it in the loading state, so
 * it is visible with the spinner until told otherwise. The retry button shows only in message
 * states, and only after a non-null listener has been set. The setters that configure the button
 * also refresh its visibility when a message is already on screen.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ir.talneto.gajino.R;

/**
 * Covers a screen's content while it loads. Status: 0 loading (spinner), 1 loaded (hidden),
 * 2 empty or failed (message, plus the retry button once a retry listener is set), -1 no active
 * package (message and the button set by setRetryButton / setRetryButtonPackage).
 */
public class ProgressLayout extends FrameLayout {

    public static final int STATUS_NO_PACKAGE = -1;
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_LOADED = 1;
    public static final int STATUS_MESSAGE = 2;

    private ProgressBar progressBar;
    private TextView messageView;
    private Button retryButton;
    private boolean hasRetry = false;
    /**
     * Kept so that setOnRetryButtonListener can tell whether a message is currently showing.
     */
    private int status = STATUS_LOADING;

    public ProgressLayout(Context context) {
        super(context);
        init(context);
    }

    public ProgressLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_progress, this, true);
        progressBar = findViewById(R.id.progress_layout_bar);
        messageView = findViewById(R.id.progress_layout_message);
        retryButton = findViewById(R.id.progress_layout_retry);
        setStatus(STATUS_LOADING);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        setStatus(status, null);
    }

    public void setStatus(int status, @Nullable String message) {
        this.status = status;
        switch (status) {
            case STATUS_LOADED:
                // Only the whole layout is hidden; its children keep their last visibility until
                // the next status resets them.
                setVisibility(GONE);
                break;
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                messageView.setVisibility(GONE);
                retryButton.setVisibility(GONE);
                break;
            // Covers STATUS_MESSAGE, STATUS_NO_PACKAGE and any other value alike; they differ only
            // in the message and in the button the caller configured.
            default:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                // A null message falls back to the R.string.error text.
                messageView.setText(message != null ? message : getContext().getString(R.string.error));
                messageView.setVisibility(VISIBLE);
                retryButton.setVisibility(hasRetry ? VISIBLE : GONE);
                break;
        }
    }

    public void setOnRetryButtonListener(View.OnClickListener listener) {
        // A null listener leaves hasRetry false, so message states hide the button.
        hasRetry = listener != null;
        // The text is reset to the retry string on each call, which is why setRetryButton sets its
        // own text afterwards.
        retryButton.setText(R.string.retry);
        retryButton.setOnClickListener(listener);
        if (status != STATUS_LOADED && status != STATUS_LOADING)
            retryButton.setVisibility(hasRetry ? VISIBLE : GONE);
    }

    public void setRetryButton(String text, View.OnClickListener listener) {
        setOnRetryButtonListener(listener);
        retryButton.setText(text);
    }

    /** The button styled as the buy-a-package action, its text in textColorRes. */
    public void setRetryButtonPackage(@ColorRes int textColorRes, String text, View.OnClickListener listener) {
        setRetryButton(text, listener);
        // The background and text colour stay on the button for later calls too, since no other
        // method resets them.
        retryButton.setBackgroundResource(R.drawable.bg_button_accent);
        retryButton.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
    }

    public void setProgressColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setEmptyTextColor(@ColorRes int colorRes) {
        messageView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
