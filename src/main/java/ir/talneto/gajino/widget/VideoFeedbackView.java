/*
 * Shows a feedback panel below a title: a row of five face images, a list of answer views built
 * from a Feedback, and a send button. setMode decides which parts show by comparing the mode
 * against thresholds, and the first face tap in emoji mode advances to the answers mode and
 * reports it. Selections are kept as indexes: the face as one int and the answers as a list of
 * child positions, from which showAnswerSelection repaints the answer views. Callers learn of
 * face, answer and mode changes through three optional callbacks, each fired only by user taps.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Feedback;

/**
 * Asks how a video was: mode 0 shows five faces, picking one moves to mode 3 with the answer
 * options and the send button (mFeedbackButton); mode -1 shows only the title (sent, or not
 * available). Faces and answers are indexes into what setFeedback gave.
 */
public class VideoFeedbackView extends LinearLayout {

    public interface OnModeChangeListener {
        void onModeChange(int mode);
    }

    public static final int MODE_CLOSED = -1;
    public static final int MODE_EMOJI = 0;
    public static final int MODE_ANSWERS = 3;

    /**
     * Face i in this array is selection index i, from 0 to 4.
     */
    private static final int[] EMOJI_IDS = {R.id.feedback_emoji_1, R.id.feedback_emoji_2, R.id.feedback_emoji_3,
            R.id.feedback_emoji_4, R.id.feedback_emoji_5};

    public View mFeedbackButton;

    private TextView titleView;
    private ProgressBar loadingView;
    private LinearLayout emojiLayout;
    private LinearLayout answersLayout;
    private TextView buttonText;
    private ProgressBar buttonProgress;

    private int mode = MODE_CLOSED;
    /**
     * -1 means no face has been chosen.
     */
    private int selectedEmoji = -1;
    private final ArrayList<Integer> selectedAnswers = new ArrayList<>();
    private OnModeChangeListener onModeChangeListener;
    private Runnable onSelectedAnswerChanged;
    private Runnable onSelectedEmojiChange;

    public VideoFeedbackView(Context context) {
        super(context);
        init(context);
    }

    public VideoFeedbackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoFeedbackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_video_feedback, this, true);
        titleView = findViewById(R.id.feedback_title);
        loadingView = findViewById(R.id.feedback_loading);
        emojiLayout = findViewById(R.id.feedback_emoji_layout);
        answersLayout = findViewById(R.id.feedback_answers);
        mFeedbackButton = findViewById(R.id.feedback_button);
        buttonText = findViewById(R.id.feedback_button_text);
        buttonProgress = findViewById(R.id.feedback_button_progress);
        // index is copied to a final local so that each lambda keeps its own position.
        for (int i = 0; i < EMOJI_IDS.length; i++) {
            final int index = i;
            findViewById(EMOJI_IDS[i]).setOnClickListener(v -> {
                selectEmoji(index);
                if (onSelectedEmojiChange != null)
                    onSelectedEmojiChange.run();
                // The mode advances and the listener runs only from emoji mode; taps in answers
                // mode change only the chosen face.
                if (mode == MODE_EMOJI) {
                    setMode(MODE_ANSWERS);
                    if (onModeChangeListener != null)
                        onModeChangeListener.onModeChange(MODE_ANSWERS);
                }
            });
        }
        setMode(MODE_CLOSED);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Comparisons rather than equality: -1 hides faces, answers and button, 0 shows the faces,
        // 3 adds the answers and button, and a value such as 1 acts like 0.
        emojiLayout.setVisibility(mode >= MODE_EMOJI ? VISIBLE : GONE);
        answersLayout.setVisibility(mode >= MODE_ANSWERS ? VISIBLE : GONE);
        mFeedbackButton.setVisibility(mode >= MODE_ANSWERS ? VISIBLE : GONE);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setActionLoading(boolean loading) {
        buttonProgress.setVisibility(loading ? VISIBLE : GONE);
        // INVISIBLE keeps the text's space, so the button does not resize while the spinner shows.
        buttonText.setVisibility(loading ? INVISIBLE : VISIBLE);
        mFeedbackButton.setEnabled(!loading);
    }

    /** Lists the answer options of the feedback. */
    public void setFeedback(Feedback feedback) {
        answersLayout.removeAllViews();
        // The previous selection is cleared even when feedback or its answers are null, leaving an
        // empty list.
        selectedAnswers.clear();
        if (feedback == null || feedback.getAnswers() == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < feedback.getAnswers().size(); i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_feedback_answer, answersLayout, false);
            item.setText(feedback.getAnswers().get(i).getText());
            final int index = i;
            item.setOnClickListener(v -> {
                if (selectedAnswers.contains(index))
                    selectedAnswers.remove(Integer.valueOf(index));
                else
                    selectedAnswers.add(index);
                showAnswerSelection();
                if (onSelectedAnswerChanged != null)
                    onSelectedAnswerChanged.run();
            });
            answersLayout.addView(item);
        }
        showAnswerSelection();
    }

    public void selectAnswer(int index) {
        // Adds without firing onSelectedAnswerChanged; an index with no answer view is kept but
        // never shown as selected.
        if (!selectedAnswers.contains(index))
            selectedAnswers.add(index);
        showAnswerSelection();
    }

    public void selectEmoji(int index) {
        selectedEmoji = index;
        for (int i = 0; i < EMOJI_IDS.length; i++) {
            ImageView emoji = findViewById(EMOJI_IDS[i]);
            // A negative index shows all faces at full opacity; otherwise only the chosen face is
            // opaque and the rest dim to 0.4.
            emoji.setAlpha(index < 0 || i == index ? 1f : 0.4f);
        }
    }

    public ArrayList<Integer> getSelectedAnswers() {
        // The live list is returned in tap order, so changes made by the caller alter the
        // selection.
        return selectedAnswers;
    }

    public int getSelectedEmoji() {
        return selectedEmoji;
    }

    public void setOnModeChangeListener(@Nullable OnModeChangeListener listener) {
        this.onModeChangeListener = listener;
    }

    public void setOnSelectedAnswerChanged(@Nullable Runnable listener) {
        this.onSelectedAnswerChanged = listener;
    }

    public void setOnSelectedEmojiChange(@Nullable Runnable listener) {
        this.onSelectedEmojiChange = listener;
    }

    private void showAnswerSelection() {
        for (int i = 0; i < answersLayout.getChildCount(); i++) {
            View child = answersLayout.getChildAt(i);
            // Child i matches answer i because setFeedback adds one view per answer, in order.
            boolean selected = selectedAnswers.contains(i);
            child.setSelected(selected);
            if (child instanceof TextView)
                ((TextView) child).setTextColor(ContextCompat.getColor(getContext(),
                        selected ? R.color.white : R.color.textPrimary));
        }
    }
}
