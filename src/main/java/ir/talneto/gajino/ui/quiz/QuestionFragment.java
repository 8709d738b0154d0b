/*
 * Displays one multiple-choice question, with up to four answer options, each rendered as HTML in
 * its own WebView, and reports the chosen option and bookmark state to the QuizFragment found by
 * tag. newInstance packs the Question and the answer-sheet flag into arguments, onCreate reads
 * them back, and onCreateView loads every WebView before applying either the answer-sheet
 * colouring or the current selection. A five-slot counter array, updated by each page-finished
 * callback, drives the progress layout status. In a mini quiz (subjectId above zero), tapping one
 * of the first two options locks the choice, switches to answer-sheet mode and loads the
 * explanation text.
 */
package ir.talneto.gajino.ui.quiz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Question;
import ir.talneto.gajino.ui.AlertDialog;
import ir.talneto.gajino.ui.problemreport.ProblemReportBottomSheet;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.CustomProblemReport;
import ir.talneto.gajino.widget.ProgressLayout;

import uk.co.senab.photoview.PhotoView;

public class QuestionFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Slot 0 tracks the question WebView and slots 1 to 4 track answer views 0 to 3. A slot stays
     * zero until its page finishes loading. onCreateView sets the slot of a hidden option to 1
     * directly, so an absent option never holds back the loaded status.
     */
    private final int[] isViewLoaded = new int[5];
    private Question mQuestion;
    private boolean isAnswerSheet;
    private ProgressLayout mProgressLayout;
    private WebView mQuestionView;
    private WebView[] mAnswerViews;
    private TextView[] mAnswerCheckViews;
    private ImageView mBookmarkView;
    private WebView mAnswerView;
    private LinearLayout mOptionButtonsLayout;
    private FrameLayout mDescriptiveAnswerLayout;
    private AppCompatImageView questionProblemReport, responseProblemReport;
    private final String selectedTextColor = "fff";
    private final String textColor = "#7C788A";
    private CustomProblemReport problemReport;

    /**
     * Sets the flag before anything else, so onTouch swallows every later tap on the options. The
     * colouring step runs only when the correct answer id is found among the answers. The
     * explanation WebView is loaded here rather than in onCreateView because the fragment was not
     * in answer-sheet mode when it was created.
     */
    private void changeToAnswerSheetMode(long id) {
        isAnswerSheet = true;
        mQuestion.selectedAnswerId = id;
        if (mQuestion.getAnswerIndexById(mQuestion.answerId) > -1) {
            setAnswerSheet();
        }
        if (!isMiniQuiz()) {
            mDescriptiveAnswerLayout.setVisibility(View.VISIBLE);
        }
        mOptionButtonsLayout.setVisibility(View.GONE);
        loadHtml(mAnswerView, getHtml(mQuestion.answerText, null, false));
    }

    /**
     * Passes 1 only when no slot is still zero. For example, {1,1,0,1,1} passes 0 because answer
     * view 1 has not finished. It is called after each page finish and once at the end of
     * onCreateView.
     */
    private void checkLoaded() {
        int loaded = 1;
        for (int i : isViewLoaded) {
            if (i == 0) {
                loaded = 0;
                break;
            }
        }
        mProgressLayout.setStatus(loaded);
    }

    /**
     * Runs from onViewCreated, after onCreateView, so the bookmark lambda replaces the listener
     * set there. It applies the same toggle-and-report rule as the bookmark case in onClick.
     */
    private void clickItems() {
        mBookmarkView.setOnClickListener(view -> {
            if (isAnswerSheet) return;
            mBookmarkView.setSelected(!mBookmarkView.isSelected());
            // questionNumber is 1-based, while QuizFragment is given a 0-based position.
            QuizFragment fragment = (QuizFragment) requireActivity().getSupportFragmentManager().findFragmentByTag(QuizFragment.class.getSimpleName());
            if (fragment != null)
                fragment.setQuestionMarked(mQuestion.questionNumber - 1, mBookmarkView.isSelected());
        });
        mAnswerViews[0].setOnClickListener(this);
        mAnswerViews[1].setOnClickListener(this);
        mAnswerViews[2].setOnClickListener(this);
        mAnswerViews[3].setOnClickListener(this);
        questionProblemReport.setOnClickListener(v -> showProblemReportBottomSheet());
        responseProblemReport.setOnClickListener(v -> showProblemReportBottomSheet());
    }

    /**
     * The padding array is ordered left, top, right, bottom and is rewritten into CSS shorthand
     * order. For example, {10,10,46,10} becomes "padding: 10px 46px 10px 10px;", which gives 46px
     * on the right. Left-to-right layout is chosen only when isForQuestion is true and the
     * question is flagged isLtr. Answer options also pass true, so they follow the question's
     * direction, while the explanation passes false and stays right-to-left.
     */
    private String getHtml(@Nullable String data, @Nullable int[] padding, boolean isForQuestion) {
        String paddingStyle = "";
        if (padding != null)
            paddingStyle = "padding: " + padding[1] + "px " + padding[2] + "px " + padding[3] + "px " + padding[0] + "px;";
        String style = "<style type=\"text/css\">" +
                "@font-face {font-family: iran_sans; src: url(\"file:///android_asset/fonts/iran_sans_dn_bold.ttf\");}" +
                "@font-face {font-family: times; src: url(\"file:///android_asset/fonts/times.ttf\");}" +
                "@font-face {font-family: wingding; src: url(\"file:///android_asset/fonts/wingding.ttf\");}" +
                "@font-face {font-family: symbol; src: url(\"file:///android_asset/fonts/symbol.ttf\");}" +
                "html * {direction:rtl; font-family: iran_sans, wingding, times, symbol;}body {line-height: 30px; font-weight: 100; font-size: medium;" + (isForQuestion && mQuestion.isLtr ? "text-align: left; direction:ltr !important; margin-left: 10px;" : "text-align: right; direction:rtl !important;") +
                paddingStyle + "}" +
                "img {max-width: 100%; height: auto;}" +
                "</style>";

        // Once the DOM is ready, each image halves its own width after loading. A tap on an image
        // sends its src to the interface registered as "Android" in loadHtml.
        String javaScript = "<script type=\"text/javascript\">" +
                "document.addEventListener('DOMContentLoaded', function() {" +
                "   var images = document.getElementsByTagName('img');" +
                "   for (var i = 0; i < images.length; i++) {" +
                "       var image = images[i];" +
                "       image.addEventListener('load', function() {" +
                "           var newSize = this.width / 2;" +
                "           this.style.width = newSize + 'px';" +
                "       });" +
                "       image.addEventListener('click', function() {" +
                "           var imageLink = this.getAttribute('src');" +
                "           Android.getImageLink(imageLink);" +
                "       });" +
                "   }" +
                "});" +
                "</script>";

        // data is concatenated as is, so a null value appears as the text "null". Only the answer
        // options are checked for emptiness before this call.
        return "<html><head>" + style + "</head><body>" + data + javaScript + "</body></html> ";
    }

    private boolean isMiniQuiz() {
        return mQuestion.subjectId > 0;
    }

    /**
     * Every WebView gets the same settings and a fresh bridge object under the name "Android",
     * which is the name the injected script calls.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadHtml(WebView webView, String inputData) {
        webView.loadDataWithBaseURL(null, inputData, "text/html", "UTF-8", null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.addJavascriptInterface(new JavaScriptGetLinkInterface(), "Android");
    }

    /**
     * Question must be Serializable to go into the bundle. The keys "Question" and "IsAnswerSheet"
     * must match the ones read in onCreate.
     */
    public static QuestionFragment newInstance(Question question, boolean isAnswerSheet) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("Question", question);
        args.putBoolean("IsAnswerSheet", isAnswerSheet);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param index user selected answer index. -1 means that no answer is selected
     */
    private void selectAnswer(int index) {
        // The white colour serves two purposes: it is the text colour of the selected check label
        // and the background of every option.
        int answerTextColor = ContextCompat.getColor(requireContext(), R.color.white);
        int checkTextColor = ContextCompat.getColor(requireContext(), R.color.webViewButton);

        // For example, with index 2, option 2 gets a 3px webViewButton stroke, white check text
        // and the selected check drawable, while the others get a 1px gray_4 stroke. With index
        // -1, every option is drawn unselected.
        for (int i = 0; i < mAnswerCheckViews.length; i++) {
            mAnswerViews[i].setHapticFeedbackEnabled(false);
            // Despite the name, colorResId holds a resolved colour value, whereas strokeColorResId
            // holds a resource id.
            int colorResId = i == index ? answerTextColor : checkTextColor;
            int strokeColorResId = i == index ? R.color.webViewButton : R.color.gray_4;
            int strokeWidth = i == index ? 3 : 1;

            Shadow shadow = new Shadow().setElevation(0).setCornerRadius(35).setStrokeWidth(strokeWidth).setStrokeColor(getContext(), strokeColorResId).setBackgroundColor(answerTextColor);
            shadow.setAsBackgroundOf(mAnswerViews[i]);
            mAnswerCheckViews[i].setTextColor(colorResId);
            mAnswerCheckViews[i].setSelected(i == index);
            // onClick reads this selected state to decide whether a second tap clears the choice.
            mAnswerViews[i].setSelected(i == index);
            mAnswerCheckViews[i].setBackgroundResource(i == index ? R.drawable.ic_check_selected : R.drawable.ic_check_unselected);
        }
        // The literal tag is the same string that QuizFragment.class.getSimpleName() gives
        // elsewhere in this class. A cleared choice is reported as answer id 0.
        QuizFragment fragment = (QuizFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("QuizFragment");
        if (fragment != null)
            fragment.setSelectedAnswer(mQuestion.questionNumber - 1, index > -1 ? mQuestion.answers.get(index).answerId : 0);
    }

    /**
     * The local answerId is the index of the user's pick, but only when the pick differs from the
     * correct answer; otherwise it is -1, so a correct pick is never painted red. For example,
     * with answer ids [11,12,13,14], a correct id of 12 and a selected id of 14, option 1 turns
     * greenAnswer and option 3 turns redAnswer.
     */
    private void setAnswerSheet() {
        int correctIndex = mQuestion.getAnswerIndexById(mQuestion.answerId);
        int answerId = mQuestion.answerId != mQuestion.selectedAnswerId ? mQuestion.getAnswerIndexById(mQuestion.selectedAnswerId) : -1;

        for (int i = 0; i < mAnswerViews.length; i++) {
            int colorsId;
            int checkDrawableId;

            // This is tested before the plain correct case: an unanswered question marks the
            // correct option with the correct check but keeps the neutral munsell background.
            if (i == correctIndex && mQuestion.selectedAnswerId == 0) {
                colorsId = R.color.munsell;
                checkDrawableId = R.drawable.ic_check_correct;
            } else if (i == correctIndex) {
                colorsId = R.color.greenAnswer;
                checkDrawableId = R.drawable.ic_check_correct;
            } else if (i == answerId) {
                colorsId = R.color.redAnswer;
                checkDrawableId = R.drawable.ic_check_wrong;
            } else {
                checkDrawableId = R.drawable.ic_check_unselected;
                colorsId = R.color.munsell;
            }

            mAnswerCheckViews[i].setBackgroundResource(checkDrawableId);
            Shadow shadow = new Shadow().setCornerRadius(35).setStrokeWidth(1).setStrokeColor(getContext(), R.color.gray_4).setBackgroundColor(getContext(), colorsId);
            shadow.setAsBackgroundOf(mAnswerViews[i]);
        }
    }

    /**
     * Each client increments only its own slot in isViewLoaded, then schedules a redraw 1.5
     * seconds after the page finishes. Because the slot is incremented rather than set, a reload
     * can push it above 1, which is harmless since checkLoaded only tests for zero.
     */
    private void setListeners() {
        mQuestionView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isViewLoaded[0]++;
                checkLoaded();
                mQuestionView.postInvalidateDelayed(1500);
            }
        });
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run. The same three lines are repeated for every WebView below.
        mQuestionView.setOnLongClickListener(view -> true);
        mQuestionView.setLongClickable(false);
        mQuestionView.setHapticFeedbackEnabled(false);

        mAnswerViews[0].setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isViewLoaded[1]++;
                checkLoaded();
                mAnswerViews[0].postInvalidateDelayed(1500);
            }
        });
        mAnswerViews[0].setOnLongClickListener(view -> true);
        mAnswerViews[0].setLongClickable(false);
        mAnswerViews[0].setHapticFeedbackEnabled(false);

        mAnswerViews[1].setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isViewLoaded[2]++;
                checkLoaded();
                mAnswerViews[1].postInvalidateDelayed(1500);
            }
        });
        mAnswerViews[1].setOnLongClickListener(view -> true);
        mAnswerViews[1].setLongClickable(false);
        mAnswerViews[1].setHapticFeedbackEnabled(false);

        mAnswerViews[2].setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isViewLoaded[3]++;
                checkLoaded();
                mAnswerViews[2].postInvalidateDelayed(1500);
            }
        });
        mAnswerViews[2].setOnLongClickListener(view -> true);
        mAnswerViews[2].setLongClickable(false);
        mAnswerViews[2].setHapticFeedbackEnabled(false);

        mAnswerViews[3].setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isViewLoaded[4]++;
                checkLoaded();
                mAnswerViews[3].postInvalidateDelayed(1500);
            }
        });
        mAnswerViews[3].setOnLongClickListener(view -> true);
        mAnswerViews[3].setLongClickable(false);
        mAnswerViews[3].setHapticFeedbackEnabled(false);

        mAnswerView.setOnLongClickListener(view -> true);
        mAnswerView.setLongClickable(false);
        mAnswerView.setHapticFeedbackEnabled(false);
    }

    private void showProblemReportBottomSheet() {
        // The long questionId is narrowed to int for the bottom sheet. Both report buttons open
        // the same sheet with the SelfExam type.
        ProblemReportBottomSheet bottomSheet = new ProblemReportBottomSheet(CustomProblemReport.ReportType.SelfExam.getValue(), (int) mQuestion.questionId);
        bottomSheet.show(requireActivity().getSupportFragmentManager(), "ProblemReportBottomSheet");
    }

    @Override
    public void onClick(View view) {
        // The same rule as isMiniQuiz.
        final boolean isMiniQuiz = mQuestion.subjectId > 0;
        switch (view.getId()) {
            // Three outcomes apply here. In answer-sheet mode, a tap does nothing. In a mini quiz,
            // a tap selects option 0 and immediately locks the sheet with that answer's id.
            // Otherwise, a tap on the already selected option clears it (-1) and any other tap
            // selects it.
            case R.id.answer1_view:
                if (isAnswerSheet || isMiniQuiz) {
                    if (!isAnswerSheet) {
                        selectAnswer(0);
                        this.changeToAnswerSheetMode(mQuestion.answers.get(0).answerId);
                    }
                } else {
                    selectAnswer(view.isSelected() ? -1 : 0);
                }
                break;
            case R.id.answer2_view:
                if (isAnswerSheet || isMiniQuiz) {
                    if (!isAnswerSheet) {
                        selectAnswer(1);
                        this.changeToAnswerSheetMode(mQuestion.answers.get(1).answerId);
                    }
                } else {
                    selectAnswer(view.isSelected() ? -1 : 1);
                }
                break;
            case R.id.answer3_view:
                // In a mini quiz, options 3 and 4 ignore taps; only the first two options can lock
                // an answer there.
                if (!isAnswerSheet && !isMiniQuiz) {
                    selectAnswer(view.isSelected() ? -1 : 2);
                }
                break;
            case R.id.answer4_view:
                if (!isAnswerSheet && !isMiniQuiz) {
                    selectAnswer(view.isSelected() ? -1 : 3);
                }
                break;
            // A bookmark cannot change once answers are shown.
            case R.id.bookmark:
                if (isAnswerSheet) {
                    return;
                }
                mBookmarkView.setSelected(!mBookmarkView.isSelected());
                QuizFragment fragment = (QuizFragment) requireActivity().getSupportFragmentManager().findFragmentByTag(QuizFragment.class.getSimpleName());
                if (fragment != null) {
                    fragment.setQuestionMarked(mQuestion.questionNumber - 1, mBookmarkView.isSelected());
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mQuestion stays null, and onCreateView then dereferences it. The
        // fragment must therefore be built through newInstance.
        if (getArguments() != null) {
            mQuestion = (Question) getArguments().getSerializable("Question");
            isAnswerSheet = getArguments().getBoolean("IsAnswerSheet");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);

        questionProblemReport = view.findViewById(R.id.question_report_btn);
        // Only the question's report button is hidden on the answer sheet; the response report
        // button stays visible.
        if (isAnswerSheet) {
            questionProblemReport.setVisibility(View.GONE);
        }
        responseProblemReport = view.findViewById(R.id.response_report_btn);
        mQuestionView = view.findViewById(R.id.question_view);
        mAnswerView = view.findViewById(R.id.answer_view);
        mBookmarkView = view.findViewById(R.id.bookmark);
        TextView questionNumberView = view.findViewById(R.id.question_number);

        mAnswerViews = new WebView[4];
        mAnswerViews[0] = view.findViewById(R.id.answer1_view);
        mAnswerViews[1] = view.findViewById(R.id.answer2_view);
        mAnswerViews[2] = view.findViewById(R.id.answer3_view);
        mAnswerViews[3] = view.findViewById(R.id.answer4_view);

        mAnswerCheckViews = new TextView[4];
        mAnswerCheckViews[0] = view.findViewById(R.id.answer1_check);
        mAnswerCheckViews[1] = view.findViewById(R.id.answer2_check);
        mAnswerCheckViews[2] = view.findViewById(R.id.answer3_check);
        mAnswerCheckViews[3] = view.findViewById(R.id.answer4_check);

        mOptionButtonsLayout = view.findViewById(R.id.options_layout);
        mDescriptiveAnswerLayout = view.findViewById(R.id.descriptive_answer_layout);
        mDescriptiveAnswerLayout.setVisibility(View.GONE);
        mProgressLayout = view.findViewById(R.id.progress);

        Shadow shadow;

        View questionLayout = view.findViewById(R.id.question_layout);
        shadow = new Shadow().setElevation(0).setCornerRadius(20);
        shadow.setAsBackgroundOf(questionLayout);

        shadow = new Shadow().setElevation(0).setCornerRadius(20);
        shadow.setAsBackgroundOf(view.findViewById(R.id.answer_layout));

        questionLayout.setPadding(0, 0, 0, UiUtil.getPx(16));

        // Right padding of 46px, in getHtml's left, top, right, bottom order.
        int[] padding = {10, 10, 46, 10};
        String questionData = getHtml(mQuestion.question, null, true);
        loadHtml(mQuestionView, questionData);

        // A null answer list counts as zero answers. For example, with three answers, answer4_view
        // and its check view are hidden and slot 4 is set to 1 so the progress can still complete.
        int answersCount = mQuestion.answers != null ? mQuestion.answers.size() : 0;
        for (int i = 0; i < 4; i++) {
            if (i < answersCount && !TextUtils.isEmpty(mQuestion.answers.get(i).answers)) {
                String answerData = getHtml(mQuestion.answers.get(i).answers, padding, true);
                loadHtml(mAnswerViews[i], answerData);
            } else {
                isViewLoaded[i + 1] = 1;
                mAnswerViews[i].setVisibility(View.GONE);
                mAnswerCheckViews[i].setVisibility(View.GONE);
            }
        }

        // The answer-sheet branch paints the result colours and loads the explanation. The other
        // branch restores any earlier pick, where a selectedAnswerId of 0 means none and so maps
        // to -1.
        if (isAnswerSheet) {
            if (mQuestion.getAnswerIndexById(mQuestion.answerId) > -1) setAnswerSheet();
            if (!isMiniQuiz()) mDescriptiveAnswerLayout.setVisibility(View.VISIBLE);

            loadHtml(mAnswerView, getHtml(mQuestion.answerText, null, false));
        } else {
            int answerIndex = mQuestion.selectedAnswerId > 0 ? mQuestion.getAnswerIndexById(mQuestion.selectedAnswerId) : -1;
            // This also reports the restored selection, or 0 for none, back to QuizFragment.
            selectAnswer(answerIndex);
        }

        // A transparent page background lets the Shadow drawable set behind each WebView show
        // through.
        mQuestionView.setBackgroundColor(0x00000000);
        mAnswerView.setBackgroundColor(0x00000000);
        for (int i = 0; i < mAnswerViews.length; i++) {
            mAnswerViews[i].setBackgroundColor(0x00000000);
            mAnswerViews[i].setOnClickListener(this);
            // onTouch consumes every touch on an option, so clicks reach onClick only through
            // callOnClick on ACTION_UP.
            mAnswerViews[i].setOnTouchListener(this);
            mAnswerViews[i].setClickable(true);
        }

        mBookmarkView.setOnClickListener(this);
        mBookmarkView.setSelected(mQuestion.isMarked);

        questionNumberView.setText("سوال " + String.valueOf(mQuestion.questionNumber));
        // Gives the question number label a rounded light_gray background.
        new Shadow().setCornerRadius(35).setBackgroundColor(getContext(), R.color.light_gray).setAsBackgroundOf(questionNumberView);

        // Option buttons are shown only in a mini quiz that is still being answered. The bookmark
        // is hidden for every mini quiz.
        if (isMiniQuiz() && !isAnswerSheet) {
            mOptionButtonsLayout.setVisibility(View.VISIBLE);
        }

        if (isMiniQuiz()) {
            mBookmarkView.setVisibility(View.GONE);
        } else {
            mBookmarkView.setVisibility(View.VISIBLE);
        }

        setListeners();
        // Sets the initial status, which reports loaded only if every slot is already nonzero.
        checkLoaded();
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the WebView never handles the touch itself. On the answer sheet,
        // touches are simply dropped. Otherwise, any ACTION_UP, even after a drag, counts as a
        // tap.
        if (isAnswerSheet) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.callOnClick();
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CommonUtils.setCurrentAnalyticsScreen("Self Exam: Question", QuestionFragment.class);

        clickItems();
    }

    /**
     * An inner class, so its methods can reach the fragment's views. An instance is attached to
     * each WebView under the name "Android".
     */
    public class JavaScriptGetLinkInterface {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void showAlert(String message) {
            // Only logs the message it receives.
            Log.i("QuestionFragment", "showAlert: " + message);
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public int getImageWidth(int resizeWidth, boolean isQuestionViewHandler) {
            // Despite its name, webView holds a width in pixels. For example, with a view 1000
            // wide, a width of 600 becomes 400, while 1200 is returned unchanged.
            int webView = (isQuestionViewHandler) ? mQuestionView.getWidth() : mAnswerViews[0].getWidth();
            if (resizeWidth < webView) {
                resizeWidth = (int) (resizeWidth / 1.5);
            }
            return resizeWidth;
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void getImageLink(String src) {
            // JavascriptInterface methods are called on a WebView background thread, so building
            // the view, the Picasso load and showing the dialog are posted to the UI thread.
            requireActivity().runOnUiThread(() -> {
            // The PhotoView gets a fixed height from UiUtil.getPx(300) and fits the image inside
            // it.
            final PhotoView photoView = new PhotoView(getContext());
            photoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.getPx(300)));
            photoView.setAdjustViewBounds(true);
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Picasso loads the tapped image's src as given by the page, asynchronously, into the
            // view that is shown in the dialog.
            Picasso.get().load(src).into(photoView);

            new AlertDialog()
                    .setMode(10)
                    .setView(photoView)
                    .show(getActivity().getSupportFragmentManager());
            });
        }
    }
}
