/*
 * Runs one quiz screen in one of several modes: a mini quiz for a subject, a chapter quiz, a timed
 * self exam for a setting id, a plain quiz when no id is given, or a read-only answer sheet for a
 * Quiz passed in. The factory methods store ids in the arguments, and onCreate copies them into
 * the retained view model, where the positive id selects the mode. Loading is a chain of requests.
 * A package check comes first, then, for a mini quiz, an active-quiz check with a resume prompt,
 * and then the quiz fetch that fills a pager of question pages. Chosen answers are written into
 * the loaded Quiz, and saveAnswers posts them. The save result either opens a report or closes the
 * screen, depending on the finish flag and the mode.
 */
package ir.talneto.gajino.ui.quiz;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.MainActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.talneto.gajino.R;
import ir.talneto.gajino.app.OnBackPressedListener;
import ir.talneto.gajino.model.data.dto.QA;
import ir.talneto.gajino.model.data.dto.Question;
import ir.talneto.gajino.model.data.dto.QuestionReport;
import ir.talneto.gajino.model.data.dto.Quiz;
import ir.talneto.gajino.model.remote.api.ExamApi;
import ir.talneto.gajino.model.remote.api.ExamService;
import ir.talneto.gajino.model.remote.api.PackageApi;
import ir.talneto.gajino.model.remote.api.PackageService;
import ir.talneto.gajino.model.remote.api.PostRequest;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.ui.AlertDialog;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.curriculum.CurriculumFragment;
import ir.talneto.gajino.ui.journey.JourneyFragment;
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment;
import ir.talneto.gajino.ui.planningservice.planningserviceexamreport.PlanningServiceExamReportFragment;
import ir.talneto.gajino.ui.quiz.overview.ExamOverviewFragment;
import ir.talneto.gajino.ui.selfexam.SelfExamFragment;
import ir.talneto.gajino.util.ActionLiveData;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.widget.ProgressLayout;
import ir.talneto.gajino.widget.ToolBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * Fragment state lives mostly in QuizFragmentViewModel, so the loaded quiz, current page and
 * elapsed time outlive a view rebuild; the fragment keeps only view references and two static
 * fields shared across instances.
 */
public class QuizFragment extends BaseFragment {
    /**
     * Set in onCreate to the most recently created QuizFragment and handed out by getInstance;
     * onDestroy leaves it as it is.
     */
    private static QuizFragment instance;
    private QuizFragmentViewModel mViewModel;
    private ViewPager mViewPager;
    private ProgressLayout mProgressLayout;
    private ToolBar mToolbar;
    private SimpleDateFormat dateFormat;
    /**
     * This is static and shared by every QuizFragment in the process.
     * newExamInstanceForPlanningService sets it and newExamInstance clears it. It decides which exit
     * dialog is shown, whether closeQuiz pushes SelfExamFragment, and which report goToReport
     * opens.
     */
    private static boolean examForPlanningService = false;
    private String selectedDay;

    /**
     * Self-exam clock; startTimer replaces it, and onDestroy or the task itself cancels it once
     * the fragment is gone.
     */
    private Timer mTimer;
    /**
     * The finish button; its click handler picks its action by comparing the current label text,
     * so the label set in updateButton also decides what a tap does.
     */
    private Button mButton;

    private ImageButton previousImageButton;
    private ImageButton nextImageButton;

    private AppCompatTextView timerHoursTextView;
    private AppCompatTextView timerMinutesTextView;
    private AppCompatTextView timerSecondsTextView;
    /**
     * Copy of the SettingId argument (0 when absent), used only to open the planning-service
     * report.
     */
    private Long planningExamSettingId;

    /**
     * Passing a Quiz switches the screen to read-only answer-sheet mode; no id is stored, so every
     * is* check is false and the static planning flag is left as it was.
     */
    public static QuizFragment newAnswerSheetInstance(Quiz quiz) {
        QuizFragment show = new QuizFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Quiz", quiz);
        show.setArguments(bundle);
        return show;
    }

    /**
     * A nonzero color tints the status bar in onCreate; this factory leaves examForPlanningService
     * unchanged.
     */
    public static QuizFragment newMiniQuizInstance(long subjectId, String title, int color) {
        QuizFragment show = new QuizFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("SubjectId", subjectId);
        bundle.putString("Title", title);
        bundle.putInt("Color", color);
        show.setArguments(bundle);
        return show;
    }

    /**
     * Resets the static planning flag so a later exit dialog and report use the regular paths.
     */
    public static QuizFragment newQuizInstance(long chapterId, String title) {
        QuizFragment show = new QuizFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("ChapterId", chapterId);
        bundle.putString("Title", title);
        examForPlanningService = false;
        show.setArguments(bundle);
        return show;
    }

    /**
     * continueExam chooses between resuming the active exam and starting a new one in fetchQuiz.
     */
    public static QuizFragment newExamInstance(long settingId, boolean continueExam) {
        QuizFragment show = new QuizFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("SettingId", settingId);
        bundle.putBoolean("ContinueExam", continueExam);
        examForPlanningService = false;
        show.setArguments(bundle);
        return show;
    }

    /**
     * Marks every QuizFragment as a planning-service exam until newQuizInstance or newExamInstance
     * runs again; selectedDay is kept in the arguments.
     */
    public static QuizFragment newExamInstanceForPlanningService(long settingId, boolean continueExam,
                                                                 String selectedDay) {
        QuizFragment show = new QuizFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("SettingId", settingId);
        bundle.putBoolean("ContinueExam", continueExam);
        bundle.putString("SelectedDay", selectedDay);
        examForPlanningService = true;

        show.setArguments(bundle);
        return show;
    }

    /**
     * Returns whichever instance ran onCreate last, or null if none has.
     */
    public static QuizFragment getInstance() {
        return instance;
    }

    /**
     * Bundle.getLong yields 0 for a missing key, so these checks are true only for the mode whose
     * id the factory stored.
     */
    private boolean isSelfExam() {
        return mViewModel.settingId > 0;
    }


    private boolean isChapterQuiz() {
        return mViewModel.chapterId > 0;
    }

    private boolean isMiniQuiz() {
        return mViewModel.subjectId > 0;
    }

    /**
     * True only when a quiz is loaded and its question list is non-empty.
     */
    private boolean hasQuestion() {
        return (mViewModel.quizLiveData.getValue() != null) &&
                (!mViewModel.quizLiveData.getValue().questions.isEmpty());
    }

    /**
     * Returning true consumes the back press. Whenever questions are loaded outside answer-sheet
     * mode the exit dialog is shown. In the mini quiz, closeQuiz selects menu 4 and pushes
     * CurriculumFragment only once the dialog's answer has been saved.
     */
    private OnBackPressedListener onBackPressedListener = () -> {
        if (isSelfExam()) {
            if (hasQuestion() && !mViewModel.answerSheetMode) {
                showExitConfirm();
                return true;
            }
        } else if (isMiniQuiz()) {
            if (hasQuestion() && !mViewModel.answerSheetMode) {
                showExitConfirm();
                return true;
            }
        } else {

            if (hasQuestion() && !mViewModel.answerSheetMode) {
                showExitConfirm();
                return true;
            }
        }
        return false;
    };

    /**
     * Registered under the fixed key "QuizFragment", the same key onDestroy uses to remove it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) requireActivity()).addOnBackPressedListener("QuizFragment", onBackPressedListener);
    }

    /**
     * The color is read before super.onCreate and applied to the status bar only when nonzero;
     * answer-sheet, chapter and exam instances carry no color and leave it unchanged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        int color = 0;
        if (getArguments() != null) {
            color = getArguments().getInt("Color");
        }
        if (color != 0) {
            setStatusBarColorForCurrentFragment(color);
        }
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it is reused after a configuration change,
        // yet the argument fields below are copied in again on every onCreate.
        mViewModel = new ViewModelProvider(this).get(QuizFragmentViewModel.class);
        mViewModel.color = color;

        dateFormat = new SimpleDateFormat("hh:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Published before the arguments are read, so getInstance returns this fragment as soon as
        // onCreate starts.
        instance = this;
        if (getArguments() != null) {
            mViewModel.subjectId = getArguments().getLong("SubjectId");
            mViewModel.chapterId = getArguments().getLong("ChapterId");
            mViewModel.settingId = getArguments().getLong("SettingId");
            mViewModel.continueExam = getArguments().getBoolean("ContinueExam");
            mViewModel.title = getArguments().getString("Title");
            planningExamSettingId = getArguments().getLong("SettingId");
            selectedDay = getArguments().getString("SelectedDay");
            // A Quiz argument is set directly on the main thread, so onViewCreated finds it and
            // builds the pager without any request.
            Quiz quiz = (Quiz) getArguments().getSerializable("Quiz");
            if (quiz != null) {
                mViewModel.answerSheetMode = true;
                mViewModel.quizLiveData.setValue(quiz);

            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mode setup runs in a fixed order: answer-sheet mode wins over any id, then self exam,
        // chapter quiz and mini quiz, and the last branch covers the plain quiz.
        View rootView = inflater.inflate(R.layout.fragment_quiz, container, false);
        mToolbar = rootView.findViewById(ir.gajino.myket.R.id.toolbar);
        mViewPager = rootView.findViewById(R.id.view_pager_questions);

        mProgressLayout = rootView.findViewById(R.id.progress);
        LinearLayout timerLayout = rootView.findViewById(R.id.timerLayout);

        timerHoursTextView = rootView.findViewById(R.id.timerHoursTextView);
        timerMinutesTextView = rootView.findViewById(R.id.timerMinutesTextView);
        timerSecondsTextView = rootView.findViewById(R.id.timerSecondsTextView);
        mButton = rootView.findViewById(R.id.button);

        previousImageButton = rootView.findViewById(R.id.previousImageButton);
        nextImageButton = rootView.findViewById(R.id.nextImageButton);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());

        // In answer-sheet mode the timer and toolbar are hidden, and the pager is given
        // wrap-content size with zero margins.
        if (mViewModel.answerSheetMode) {
            timerLayout.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(0, 0, 0, 0);
            mViewPager.setLayoutParams(layoutParams);
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "Answer Sheet Page", QuizFragment.class.getSimpleName());
        } else if (isSelfExam()) {
            timerLayout.setVisibility(View.VISIBLE);
            mToolbar.setTitleLogo(0, R.drawable.ic_clock_exam, 0, 0);
            mToolbar.setTitleTextSize(12);
            mToolbar.setTitle(getString(R.string.self_exam_test));
        } else if (isChapterQuiz()) {
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "Chapter Quiz Page", QuizFragment.class.getSimpleName());
            if (mViewModel.title != null) {
                mToolbar.setTitleTextSizeRes(R.dimen.toolbar_long_title_text_size);
                mToolbar.setTitle(mViewModel.title);
            } else {
                mToolbar.setTitle(getString(R.string.chapter_quiz));
            }
        } else if (isMiniQuiz()) {
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "Two options Learning Page", QuizFragment.class.getSimpleName());
            if (mViewModel.title != null) {
                mToolbar.setTitleTextSizeRes(R.dimen.toolbar_long_title_text_size);
                mToolbar.setTitle(mViewModel.title);
            } else {
                mToolbar.setTitle(getString(R.string.two_options_quiz));
            }
        } else {
            timerLayout.setVisibility(View.VISIBLE);
            mToolbar.setTitle(getString(R.string.quiz));
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "Quiz Page", QuizFragment.class.getSimpleName());
        }

        // The mini quiz gets resource 0 instead of the back icon. A tap opens the exit dialog
        // while questions are shown for answering. A self exam whose package check returned false
        // pops the whole activity back stack, because a null name with the inclusive flag removes
        // every entry. Any other case falls back to a normal back press.
        mToolbar.addRightButton(!isMiniQuiz() ? R.drawable.ic_back : 0,
                v -> {
                    if (hasQuestion() && !mViewModel.answerSheetMode) {
                        showExitConfirm();
                    } else if (isSelfExam() && mViewModel.hasPackageLiveData.getValue() != null && !mViewModel.hasPackageLiveData.getValue()) {
                        requireActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        requireActivity().onBackPressed();
                    }

                }
        );

        // Keeps up to ten pages on each side of the current one alive, so chosen answers and page
        // state are not rebuilt while paging back and forth.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setClipToPadding(false);
        // currentPage is stored in the view model and drives updateButton, so the finish button
        // and arrows follow swipes as well as arrow taps.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mViewModel.currentPage = position;
                updateButton();
            }
        });
        new Shadow()
                .setCornerRadius(20)
                .setBackgroundColor(getContext(), R.color.white)
                .setAsBackgroundOf(timerLayout);

        new Shadow()
                .setCornerRadius(30)
                .setBackgroundColor(getContext(), R.color.Razzmatazz)
                .setAsBackgroundOf(mButton);


        // Both labels end in a save with finishExam true; the report label goes through
        // saveExamAndFinish, which also checks that a quiz is loaded first.
        mButton.setOnClickListener((view -> {
            if (mButton.getText().equals(getString(R.string.finish_and_view_report))) {
                saveExamAndFinish();
            } else if (mButton.getText().equals(getString(R.string.finish))) {
                mViewModel.saveAnswers(true);
            }
        }));
        // The arrows move one page with animation; ViewPager clamps targets outside 0..count-1,
        // and onPageSelected then refreshes their enabled state.
        nextImageButton.setOnClickListener((view -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true)));
        previousImageButton.setOnClickListener((view -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true)));

        // Retry only switches the layout back to the loading status; it does not issue a new
        // request.
        mProgressLayout.setOnRetryButtonListener(view -> {
            mProgressLayout.setStatus(0);
        });

        // Observers are attached before any request starts. The finish button stays hidden and the
        // previous arrow disabled until updateButton first runs with a loaded quiz.
        observeServices();
        mButton.setVisibility(View.GONE);
        previousImageButton.setEnabled(false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // With a quiz already present, either an answer sheet or a view model kept across
        // recreation, the pager is built at once. Otherwise the request chain starts with the
        // package check, and its observer triggers the next step.
        super.onViewCreated(view, savedInstanceState);
        // The analytics screen name is built by appending the title with no separator.
        CommonUtils.setCurrentAnalyticsScreen("Self Exam: Quiz" + mViewModel.title, QuizFragment.class);

        if (mViewModel.quizLiveData.getValue() != null) {
            setAdapter();
        } else {
            mProgressLayout.setStatus(0);
            mViewModel.loadHasPackage();
        }
    }

    /**
     * Cancelling the timer here stops its one-second task; the task also cancels itself once the
     * fragment is detached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }

        ((MainActivity) requireActivity()).removeOnBackPressedListener("QuizFragment");
    }

    /**
     * A mini quiz opens the curriculum with menu 4 active. A regular self exam opens the self-exam
     * list. Planning-service exams and chapter quizzes push nothing. In every case the back-stack
     * entry named after this class is then popped, together with anything above it.
     */
    private void closeQuiz() {
        if (isMiniQuiz()) {
            ((MainActivity) requireActivity()).setActivateMenuID(4);
            ((MainActivity) requireActivity()).pushFragment(
                    CurriculumFragment.newInstance(),
                    CurriculumFragment.class.getSimpleName());
        } else if (isSelfExam() && !examForPlanningService) {
            ((MainActivity) requireActivity()).pushFragment(
                    SelfExamFragment.newInstance(),
                    SelfExamFragment.class.getSimpleName());
        } else if (isSelfExam()){
        }
        if (getParentFragmentManager() != null) {
            getParentFragmentManager().popBackStack(QuizFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * position must be a valid index into the loaded question list; nothing happens when no quiz
     * is loaded.
     */
    void setQuestionMarked(int position, boolean marked) {
        if (mViewModel.quizLiveData.getValue() != null) {
            mViewModel.quizLiveData.getValue().questions.get(position).isMarked = marked;
        }
    }

    /**
     * A true flag makes the adapter build that page read-only the next time it creates it. The
     * array exists only after a fetch, so an answer sheet passed as an argument is skipped by the
     * null check.
     */
    private void setQuestionAnswerSheetMode(int position, boolean answerSheetMode) {
        if (mViewModel != null && mViewModel.answeredFlags != null) {
            mViewModel.answeredFlags[position] = answerSheetMode;
        }
    }

    /**
     * In every mode this saves with finishExam true when a quiz is loaded and does nothing
     * otherwise; the save-result observer then decides between the report and closing.
     */
    public void saveExamAndFinish() {
        if (isMiniQuiz()) {
            if (mViewModel.quizLiveData.getValue() != null) {
                mViewModel.saveAnswers(true);
            }
        } else if (isSelfExam()) {
            if (mViewModel.quizLiveData.getValue() != null) {
                mViewModel.saveAnswers(true);
            }
        } else {
            if (mViewModel.quizLiveData.getValue() != null) {
                mViewModel.saveAnswers(true);
            }
        }
    }

    /**
     * An out-of-range position stores nothing but still runs the rest. In a mini quiz a positive
     * answer id sets the page's flag and 0 clears it. The button refresh runs only when the
     * position is the visible page, so answers recorded for off-screen pages do not change it.
     */
    void setSelectedAnswer(int position, long selectedAnswerId) {
        if (mViewModel.quizLiveData.getValue() != null && position < mViewModel.quizLiveData.getValue().questions.size()) {
            mViewModel.quizLiveData.getValue().questions.get(position).selectedAnswerId = selectedAnswerId;
        }

        if (isMiniQuiz()) {
            setQuestionAnswerSheetMode(position, (selectedAnswerId > 0L));
        }
        if (mViewPager != null && position == mViewPager.getCurrentItem()) {
            updateButton();
        }
    }

    /**
     * Jumps without animation; the page-change listener still updates currentPage and the button.
     */
    public void jumpToQuestion(int page) {
        mViewPager.setCurrentItem(page);
    }

    private void observeServices() {
        // Status 0 is set while a request is pending, 1 once content is shown or loading ended
        // without a quiz, and 2 with a message for a quiz that has no questions. A self exam the
        // server refused (HTTP 402: no package, past the free exams) offers a package.
        mViewModel.quizLiveData.observe(getViewLifecycleOwner(), quiz -> {
            if (quiz != null && quiz.questions != null && quiz.questions.size() > 0) {
                setAdapter();
                mProgressLayout.setStatus(1);
            } else if (quiz != null) {
                mProgressLayout.setStatus(2, getString(
                        isChapterQuiz() ? R.string.questions_upload_soon : R.string.no_item));
            } else {
                mProgressLayout.setStatus(1);
                if (isSelfExam() && mViewModel.failureCode == 402) goToPackage();
            }
        });
        // Only a true result acts; null from a failed request or false leaves the screen open. A
        // finishing self exam or chapter quiz opens the report, and a chapter quiz also reloads
        // the journey screen if it is in the activity's fragment manager. Every other successful
        // save, such as a mini quiz or a continue-later save, just closes the quiz.
        mViewModel.saveResultLiveData.observe(getViewLifecycleOwner(), itemExamOverall -> {
            if (itemExamOverall != null && itemExamOverall) {
                if (mViewModel.finishExam && (isSelfExam() || isChapterQuiz())) {
                    goToReport();
                    if (isChapterQuiz()) {
                        JourneyFragment journeyFragment = (JourneyFragment) (requireActivity().getSupportFragmentManager()).findFragmentByTag(
                                "JourneyFragment");
                        if (journeyFragment != null) {
                            journeyFragment.reload();
                        }
                    }
                } else {
                    closeQuiz();
                }
            }
        });
        // Null from a failed check only shows the content area, so no quiz is fetched. True asks
        // whether to resume: yes fetches the active quiz and no starts a new one. False starts a
        // new one straight away.
        mViewModel.unfinishedExamLiveData.observe(getViewLifecycleOwner(), continueExam -> {
            if (continueExam == null) {
                mProgressLayout.setStatus(1);
            } else if (continueExam) {
                mProgressLayout.setStatus(1);
                Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_unfinished_exam);

                Button no = dialog.findViewById(R.id.no);
                Button yes = dialog.findViewById(R.id.yes);

                // Touches outside the dialog are ignored, so closing it needs one of the two
                // buttons or the back key.
                dialog.setCanceledOnTouchOutside(false);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressLayout.setStatus(0);
                        mViewModel.continueExam = true;
                        mViewModel.fetchQuiz();
                        dialog.dismiss();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressLayout.setStatus(0);
                        mViewModel.continueExam = false;
                        mViewModel.fetchQuiz();
                        dialog.dismiss();
                    }
                });

                dialog.show();

            } else {
                mProgressLayout.setStatus(0);
                mViewModel.continueExam = false;
                mViewModel.fetchQuiz();
            }
        });
        // The value itself is ignored here, so null, true and false all continue the chain; the
        // toolbar back button reads it later.
        mViewModel.hasPackageLiveData.observe(getViewLifecycleOwner(), hasPackage -> {

            if (isMiniQuiz()) {
                mViewModel.checkActiveMiniQuiz();
            } else {
                mViewModel.fetchQuiz();
            }
        });
    }

    /**
     * The choice of dialog depends on the mode and the static planning flag. Each choice leads
     * through saveAnswers or closeQuiz to the save-result observer or straight out.
     */
    private void showExitConfirm() {

        if (isSelfExam() && !examForPlanningService) {
            Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_exit_selfexam);

            Button finish = dialog.findViewById(R.id.finish);

            Button continueExam = dialog.findViewById(R.id.continue_text);
            // Continue saves the answers given so far with finishExam false, so the observer
            // closes the quiz instead of opening the report.
            continueExam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewModel.saveAnswers(false);
                    dialog.dismiss();
                }
            });

            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewModel.saveAnswers(true);
                    dialog.dismiss();
                }
            });


            dialog.show();
        } else if (isSelfExam() && examForPlanningService) {
            Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_exit_selfexam);

            Button finish = dialog.findViewById(R.id.finish);

            Button continueExam = dialog.findViewById(R.id.continue_text);
            // Planning-service exams offer only finishing; the continue button is hidden, and the
            // dialog can still be cancelled.
            continueExam.setVisibility(View.GONE);

            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewModel.saveAnswers(true);
                    dialog.dismiss();
                }
            });


            dialog.show();

        } else if (isMiniQuiz()) {
            Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_exit);

            Button yes = dialog.findViewById(R.id.yes);
            // Yes saves without finishing, which closes the quiz through the save observer; no
            // just dismisses and leaves the quiz open.
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewModel.saveAnswers(false);
                    dialog.dismiss();
                }
            });

            Button no = dialog.findViewById(R.id.no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_exit_selfexam);
            Button finish = dialog.findViewById(R.id.finish);


            Button continueQuiz = dialog.findViewById(R.id.continue_text);

            continueQuiz.setOnClickListener(view -> {
                closeQuiz();
                dialog.dismiss();
            });

            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveExamAndFinish();
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    /**
     * Builds a new adapter on every call and restarts the self-exam clock each time. It uses the
     * activity's fragment manager rather than the child manager, so question pages are registered
     * there.
     */
    private void setAdapter() {
        PagerItemAdapter adapter = new PagerItemAdapter(requireActivity().getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        if (isSelfExam()) {
            startTimer();
        }
        updateButton();
        updateOverViewMenuButton();
    }

    /**
     * Any running timer is cancelled first, so at most one ticks. The first tick is one second
     * after the call and then every second, on the Timer's own thread. elapsedTime lives in the
     * view model and is not reset, so a rebuilt view resumes the count.
     */
    private void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops the timer once the fragment is detached, because updating views or
                // reaching the activity would no longer work.
                if (getActivity() == null || !isAdded()) {
                    mTimer.cancel();
                    return;
                }
                if (getActivity() != null) {
                    // View updates are posted to the main thread, since TimerTask runs on a
                    // background thread.
                    getActivity().runOnUiThread(onTimerUpdate);
                }
                mViewModel.elapsedTime += 1000;
            }
        }, 1000, 1000);
    }

    /**
     * Example: 3725000 ms gives 3725000/3600000 = 1 hour, (3725000/60000)%60 = 62%60 = 2 minutes
     * and (3725000/1000)%60 = 5 seconds, so "01:02:05". Hours are not wrapped, so they simply
     * grow.
     */
    private Runnable onTimerUpdate = () -> updateTimer(String.format(Locale.US, "%02d:%02d:%02d",
            mViewModel.elapsedTime / 3600000, (mViewModel.elapsedTime / 60000) % 60,
            (mViewModel.elapsedTime / 1000) % 60));

    /**
     * timerText holds elapsed hours, minutes and seconds. For example, 125000 ms formats as
     * "00:02:05" and shows 00:02:05.
     */
    private void updateTimer(String timerText) {
        String hours = timerText.split(":")[0];
        String minutes = timerText.split(":")[1];
        String seconds = timerText.split(":")[2];
        timerHoursTextView.setText(hours);
        timerMinutesTextView.setText(minutes);
        timerSecondsTextView.setText(seconds);

    }

    /**
     * The left-button check at index 0 makes this add the overview button once, even though
     * setAdapter may run several times.
     */
    private void updateOverViewMenuButton() {
        if (hasQuestion() && mToolbar.getLeftToolBarButton(0) == null) {
            // The click builds question reports from the loaded quiz. ExamOverviewFragment gets
            // 9823 in answer-sheet mode and for every mini quiz, and 7293 for the other modes.
            mToolbar.addLeftButton(R.drawable.ic_binoculars, isMiniQuiz() ? 5 : 5, view -> {
                if (hasQuestion()) {
                    ArrayList<QuestionReport> reports = Objects.requireNonNull(mViewModel.quizLiveData.getValue()).getAllBookReports();
                    if (!isMiniQuiz()) {
                        ((MainActivity) requireActivity()).showFullFragment(
                                ExamOverviewFragment.newInstance(mViewModel.answerSheetMode ? 9823 : 7293, reports),
                                "ExamOverviewFragment");
                    } else {
                        ((MainActivity) requireActivity()).showFullFragment(
                                ExamOverviewFragment.newInstance(9823, reports),
                                "ExamOverviewFragment");

                    }
                }
            });
        }
    }

    /**
     * The last page is checked before the first, so with one question page 0 counts as last and
     * the finish button shows at once. In answer-sheet mode the button stays hidden and only the
     * arrows change. Example with 5 questions: page 0 disables previous, pages 1 to 3 enable both
     * arrows, and page 4 disables next and shows the finish label for the mode.
     */
    private void updateButton() {
        if (mViewModel.quizLiveData.getValue() != null) {
            boolean firstQuestion = mViewModel.currentPage == 0;
            boolean lastQuestion = mViewModel.currentPage == mViewModel.quizLiveData.getValue().questions.size() - 1;
            long selectedAnswerId = 0;
            if (mViewModel.currentPage < mViewModel.quizLiveData.getValue().questions.size()) {
                selectedAnswerId = mViewModel.quizLiveData.getValue().questions.get(mViewModel.currentPage).selectedAnswerId;
            }
            if (lastQuestion && isMiniQuiz()) {
                if (!mViewModel.answerSheetMode) {
                    mButton.setVisibility(View.VISIBLE);
                    mButton.setText(R.string.finish);
                }
                nextImageButton.setEnabled(false);
                previousImageButton.setEnabled(true);
            } else if (lastQuestion) {
                if (!mViewModel.answerSheetMode) {
                    mButton.setVisibility(View.VISIBLE);
                    mButton.setText(R.string.finish_and_view_report);
                }
                nextImageButton.setEnabled(false);
                previousImageButton.setEnabled(true);
            } else if (firstQuestion) {
                mButton.setVisibility(View.GONE);
                nextImageButton.setEnabled(true);
                previousImageButton.setEnabled(false);
            } else {
                mButton.setVisibility(View.GONE);
                nextImageButton.setEnabled(true);
                previousImageButton.setEnabled(true);
            }
        }
    }

    /**
     * The dialog is shown only while this fragment is resumed and not being removed; otherwise it
     * is dropped without being shown.
     */
    private void goToPackage() {
        AlertDialog dialog = new BuyPackageDialogFragment();
        if (isResumed() && !isRemoving()) {
            dialog.show(requireActivity().getSupportFragmentManager(), "BuyPackageDialogFragment");
        }
    }

    /**
     * The quiz is closed first and the report pushed afterwards. The regular report receives the
     * loaded Quiz, while the planning-service report receives only the setting id and opens
     * without animation.
     */
    private void goToReport() {
        closeQuiz();
        if (!examForPlanningService) {
            ((MainActivity) requireActivity()).pushFullFragment(
                    ReportFragment.newInstance(
                            mViewModel.quizLiveData.getValue()),
                    ReportFragment.class.getSimpleName());
        } else if (examForPlanningService) {
            ((MainActivity) requireActivity()).pushFullFragmentWithoutAnimation(
                    PlanningServiceExamReportFragment.newInstance(planningExamSettingId.longValue()),
                    PlanningServiceExamReportFragment.class.getSimpleName());
        }
    }

    /**
     * Holds mode ids, the loaded quiz and the results of requests. Each request posts its outcome
     * to one LiveData that QuizFragment observes, and that observer starts the next step.
     */
    public static class QuizFragmentViewModel extends AndroidViewModel {
        long subjectId;
        public long chapterId;
        long settingId;
        public String title = "";
        boolean continueExam;
        boolean answerSheetMode;
        /**
         * One flag per question, sized in fetchQuiz; null until a fetch succeeds with a quiz.
         */
        boolean[] answeredFlags;
        MutableLiveData<Quiz> quizLiveData = new MutableLiveData<>();
        MutableLiveData<Boolean> saveResultLiveData = new MutableLiveData<>();
        ActionLiveData<Boolean> unfinishedExamLiveData = new ActionLiveData<>();
        public ActionLiveData<Boolean> hasPackageLiveData = new ActionLiveData<>();
        int currentPage;
        int color;
        /**
         * Set by saveAnswers so the save-result observer can tell a finishing save from a
         * continue-later save.
         */
        boolean finishExam;
        /** The HTTP code of the last quiz request that failed with one. */
        int failureCode;

        /**
         * Milliseconds counted by the self-exam clock, one second per tick.
         */
        long elapsedTime = 0;

        public QuizFragmentViewModel(@NonNull Application application) {
            super(application);
        }

        /**
         * Precedence is subject id, then chapter id, then setting id. With none positive, null is
         * posted right away and the observer shows the content area without any request.
         */
        void fetchQuiz() {
            Call<WebResponse<Quiz>> call;

            if (subjectId > 0) {
                call = ExamService.getInstance().getWebService().startMiniQuiz(1, subjectId, continueExam);
            } else if (chapterId > 0) {
                call = ExamService.getInstance().getWebService().getChapterQuiz(1, chapterId);
            } else if (settingId > 0) {
                if (continueExam) {
                    call = ExamService.getInstance().getWebService().continueActiveExam(1, settingId);
                } else {
                    call = ExamService.getInstance().getWebService().startNewExam(1, settingId);
                }
            } else {
                quizLiveData.postValue(null);
                return;
            }
            call.enqueue(new WebResponseCallback<Quiz>(getApplication()) {
                @Override
                public void onFailure() {
                    quizLiveData.postValue(null);
                }

                @Override
                public void onResponse(WebResponse<Quiz> result) {
                    // init() runs before anything reads the result. In a mini quiz, questions
                    // already answered on the server get a true flag so their pages open
                    // read-only; in other modes every flag stays false.
                    if (result.result != null) {
                        result.result.init();

                        answeredFlags = new boolean[result.result.questions.size()];
                        if (subjectId > 0) {
                            int index = 0;
                            for (Question question : result.result.questions) {
                                answeredFlags[index] = question.selectedAnswerId > 0;
                                index++;
                            }
                        }
                    }
                    // Posted even when result is null; the observer treats null as nothing to
                    // show.
                    quizLiveData.postValue(result.result);
                }

                @Override
                public void onFailure(int code) {
                    // The code is recorded before the base handling runs, so the quiz observer can
                    // check it.
                    failureCode = code;
                    super.onFailure(code);
                }

            });


        }

        /**
         * A failed check posts null, which the observer treats as nothing to resume without
         * fetching a quiz.
         */
        void checkActiveMiniQuiz() {
            Call<WebResponse<Boolean>> call = ExamService.getInstance().getWebService().hasActiveMiniQuiz(1, subjectId);

            call.enqueue(new WebResponseCallback<Boolean>(getApplication()) {
                @Override
                public void onFailure() {
                    unfinishedExamLiveData.postValue(null);
                }

                @Override
                public void onResponse(WebResponse<Boolean> result) {
                    unfinishedExamLiveData.postValue(result.result);
                }


            });
        }


        /**
         * A quiz must already be loaded, since requireNonNull throws otherwise. Only questions
         * with a positive answer id are sent; for example selected ids 12, 0 and 7 produce two
         * pairs. A mini quiz saves against the quiz's own setting id. Other modes use settingId
         * when positive and otherwise the quiz's, which covers chapter and plain quizzes.
         */
        void saveAnswers(boolean finishExam) {
            this.finishExam = finishExam;
            Call<WebResponse<Boolean>> call;
            ArrayList<QA> QAList = new ArrayList<>();

            for (Question question : Objects.requireNonNull(quizLiveData.getValue()).questions) {
                if (question.selectedAnswerId > 0) {
                    QAList.add(new QA(question.questionId, question.selectedAnswerId));
                }
            }

            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("questionAnswers", QAList);
            requestBody.put("finishExam", this.finishExam);
            long testSettingId;
            if (subjectId > 0) {
                testSettingId = quizLiveData.getValue().settingId;
                call = ((ExamApi) ExamService.getInstance()
                        .getWebService()).saveMiniQuiz(1, testSettingId,
                        PostRequest.getRequestBody(requestBody));
            } else {
                if (settingId <= 0) {
                    testSettingId = quizLiveData.getValue().settingId;
                } else {
                    testSettingId = settingId;
                }
                call = ((ExamApi) ExamService.getInstance()
                        .getWebService()).saveExam(1, testSettingId,
                        PostRequest.getRequestBody(requestBody));
            }
            call.enqueue(new WebResponseCallback<Boolean>(getApplication()) {
                @Override
                public void onFailure() {
                    // Null leaves the screen open, because the save observer acts only on true.
                    saveResultLiveData.postValue(null);
                }

                @Override
                public void onResponse(WebResponse<Boolean> result) {
                    saveResultLiveData.postValue(result.result);
                }


            });
        }

        /**
         * A failure posts null, and the observer continues the chain as it does for any other
         * result.
         */
        void loadHasPackage() {
            Call<WebResponse<Boolean>> call = ((PackageApi) PackageService.getInstance().getWebService()).hasPackage(1);
            call.enqueue(new WebResponseCallback<Boolean>(getApplication()) {
                @Override
                public void onFailure() {
                    hasPackageLiveData.postValue(null);
                }

                @Override
                public void onResponse(WebResponse<Boolean> result) {
                    hasPackageLiveData.postValue(result.result);
                }
            });
        }
    }

    /**
     * Question pages come from the loaded quiz on demand, and only the visible page is resumed.
     */
    private class PagerItemAdapter extends FragmentStatePagerAdapter {

        PagerItemAdapter(@NonNull FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // Needs a loaded quiz; setAdapter is only called once one exists.
            Quiz value = Objects.requireNonNull(mViewModel.quizLiveData.getValue());
            return Objects.requireNonNull(value).questions.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The || stops before the array in answer-sheet mode, where answeredFlags can be null
            // because the quiz came from the arguments.
            boolean answerSheetMode = mViewModel.answerSheetMode || mViewModel.answeredFlags[position];
            Quiz quiz = Objects.requireNonNull(mViewModel.quizLiveData.getValue());
            return QuestionFragment.newInstance(quiz.questions.get(position), answerSheetMode);
        }

    }
}
