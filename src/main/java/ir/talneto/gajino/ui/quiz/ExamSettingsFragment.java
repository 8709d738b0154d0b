/*
 * Builds the screen where a user picks question banks, difficulties and a question count for a
 * self exam, then saves those choices on the server and opens the quiz. Option lists arrive from
 * two web calls chained through the view model: question types load first, and difficulties load
 * once types have arrived. On start, the selected options are collected from the views and checked
 * against the 5 to 50 range. Then either the saved settings are updated directly, or chapter
 * settings are saved first to obtain an id. A positive id in the save result pushes the quiz
 * fragment.
 */
package ir.talneto.gajino.ui.quiz;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.MainActivity;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.CommonResponseModel;
import ir.talneto.gajino.model.data.dto.ExamSettings;
import ir.talneto.gajino.model.remote.api.ExamApi;
import ir.talneto.gajino.model.remote.api.ExamService;
import ir.talneto.gajino.model.remote.api.PostRequest;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.ui.AlertDialog;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment;
import ir.talneto.gajino.util.ActionLiveData;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.OnEditTextChangeListener;
import ir.talneto.gajino.widget.ProgressLayout;
import ir.talneto.gajino.widget.ToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Serves as the single click listener for the count buttons, the start button and every
 * dynamically added option view; it tells them apart by whether the view carries a tag.
 */
public class ExamSettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Lower bound on questionCount, used by onCreate, the decrease button and the start check; the
     * upper bound of 50 is written inline in each place.
     */
    private final int COUNT_MIN = 5;

    /**
     * Holds the settings being edited and all server results, so they survive view re-creation
     * while the fragment's view is rebuilt.
     */
    private ExamSettingsViewModel mViewModel;

    private ProgressLayout progressLayout;
    private LinearLayout   questionBankLayout, questionBankItemsLayout, questionDifficultyLayout,
            questionDifficultyItemsLayout, questionNumberLayout;
    private EditText       questionNumberTextView;
    private Button         startButton;
    private ProgressBar progressBar;

    /**
     * Adds one toggleable option for a server item and stores the item as the view's tag, which
     * startSaveSettings reads back for its id. Each option starts selected with the red check
     * icon, so every loaded bank and difficulty is included unless the user taps it off.
     */
    private void addOptionTextView(LinearLayout layout, CommonResponseModel data) {
        Context context = getContext();
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMarginEnd(UiUtil.getPx(30));
        textView.setLayoutParams(params);
        textView.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(context), R.font.iran_sans_dn_bold));
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.book_shelf_empty_text_2)
        );
        textView.setTextColor(ContextCompat.getColor(context, R.color.old_lavender));
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_check_red_selected_24dp,
                0,
                0,
                0
        );
        textView.setCompoundDrawablePadding(UiUtil.getPx(8));
        textView.setText(data.title);
        textView.setOnClickListener(this);
        textView.setTag(data);
        textView.setSelected(true);
        layout.addView(textView);
    }

    /**
     * Shows the package purchase dialog only while the activity is alive and not finishing, since
     * showing it on a finishing activity's fragment manager is skipped.
     */
    private void goToPackage() {
        AlertDialog dialog = new BuyPackageDialogFragment();
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show(
                    requireActivity().getSupportFragmentManager(),
                    "BuyPackageDialogFragment"
            );
        }
    }

    /**
     * Gives the three section cards a rounded background with radius 30, and the count field and
     * start button a colored background with radius 40.
     */
    private void initShadows() {
        new Shadow()
                .setCornerRadius(30)
                .setAsBackgroundOf(questionBankLayout);

        new Shadow()
                .setCornerRadius(30)
                .setAsBackgroundOf(questionDifficultyLayout);

        new Shadow()
                .setCornerRadius(30)
                .setAsBackgroundOf(questionNumberLayout);

        new Shadow()
                .setCornerRadius(40)
                .setBackgroundColor(getContext(), R.color.munsell)
                .setAsBackgroundOf(questionNumberTextView);

        new Shadow()
                .setCornerRadius(40)
                .setBackgroundColor(getContext(), R.color.Razzmatazz)
                .setAsBackgroundOf(startButton);
    }

    /**
     * Passes the settings through the arguments bundle under the key "ExamSettings", which
     * onCreate reads back into the view model.
     */
    public static ExamSettingsFragment newInstance(ExamSettings settings) {
        ExamSettingsFragment fragment = new ExamSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("ExamSettings", settings);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Registers every observer against the view lifecycle, so observers from a destroyed view stop
     * receiving values. LiveData replays the latest value on each new registration.
     */
    private void observeServices() {
        mViewModel.questionTypes.observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                for (CommonResponseModel item : data) {
                    addOptionTextView(questionBankItemsLayout, item);
                }
                // Chains the second request: difficulties load only after types succeed, and only
                // if none are cached yet. A null types result stops the chain, so difficulties are
                // never requested.
                if (mViewModel.questionDifficulties.getValue() == null) {
                    mViewModel.loadQuestionDifficulties();
                }
            } else {
                progressLayout.setStatus(1);
            }
        });

        mViewModel.questionDifficulties.observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                for (CommonResponseModel item : data) {
                    addOptionTextView(questionDifficultyItemsLayout, item);
                }
                progressLayout.setStatus(1);
            } else {
                progressLayout.setStatus(1);
            }
        });

        mViewModel.chapterSettings.observe(getViewLifecycleOwner(), data -> {
            // A returned id that differs from the current one means the chapter save created a new
            // settings record. That id is adopted and the full settings are saved under it. A null
            // result or an unchanged id ends the loading state without saving.
            if (data != null && data.id != mViewModel.settings.id) {
                mViewModel.settings.id = data.id;
                mViewModel.saveExamSettings();
            } else {
                setSaveLoading(false);
            }
        });

        // Loading always ends here. A failed save posts -1, which fails the positive check, so the
        // screen stays put.
        mViewModel.saveResult.observe(getViewLifecycleOwner(), itemId -> {
            setSaveLoading(false);
            if (itemId != null && itemId > 0) {
                ((MainActivity) requireActivity()).pushFullFragment(
                        QuizFragment.newExamInstance(
                                mViewModel.settings.id,
                                false
                        ),
                        QuizFragment.class.getSimpleName()
                );
                // Clears the consumed id; otherwise the replayed value would push the quiz again
                // when the view is recreated and the observer re-registers.
                mViewModel.saveResult.setValue(null);
            }
        });

        // A null value cancels loading. Any non-null value retries the save flow, and loading is
        // cancelled if validation rejects the input.
        mViewModel.hasPackageLiveData.observe(getViewLifecycleOwner(), data -> {
            if (data == null) {
                setSaveLoading(false);
            } else {
                if (!startSaveSettings()) {
                    setSaveLoading(false);
                }
            }
        });
    }

    /**
     * Swaps the button label for the progress bar and disables the button, which stops a second
     * tap from starting a parallel save.
     */
    private void setSaveLoading(boolean loading) {
        startButton.setEnabled(!loading);
        startButton.setText(loading ? "" : getString(R.string.start));
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds both id lists from the selected option views and validates them. It returns false
     * after showing a toast on the first failed check, and true once a save request has been
     * started. Results arrive through the chapterSettings and saveResult observers.
     */
    private boolean startSaveSettings() {
        // Lists are replaced rather than appended to, so repeated taps on start never duplicate
        // ids.
        mViewModel.settings.questionTypes = new ArrayList<>();
        int count = questionBankItemsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = questionBankItemsLayout.getChildAt(i);
            if (view.isSelected()) {
                mViewModel.settings.questionTypes.add(((CommonResponseModel) view.getTag()).id);
            }
        }
        mViewModel.settings.questionDifficulties = new ArrayList<>();
        count = questionDifficultyItemsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = questionDifficultyItemsLayout.getChildAt(i);
            if (view.isSelected()) {
                mViewModel.settings.questionDifficulties.add(
                        ((CommonResponseModel) view.getTag()).id
                );
            }
        }
        // check inputs
        if (mViewModel.settings.questionTypes.isEmpty()) {
            showToast(R.string.choose_question_bank);
            return false;
        }
        if (mViewModel.settings.questionDifficulties.isEmpty()) {
            showToast(R.string.choose_question_difficulty);
            return false;
        }
        // The count may come from typed text, which bypasses the button limits. For example, a
        // typed 3 is rejected here with the minimum message, and a typed 60 is rejected by the
        // next check.
        if (mViewModel.settings.questionCount < COUNT_MIN) {
            showToast(getString(R.string.number_of_questions_should_be_at_least, String.valueOf(COUNT_MIN)));
            return false;
        }
        if (mViewModel.settings.questionCount > 50) {
            showToast(
                    getString(
                            R.string.maximum_number_of_questions_can_be_,
                            String.valueOf(50)
                    )
            );
            return false;
        }
        // begin save settings
        setSaveLoading(true);
        // A positive id means a settings record already exists and can be updated directly.
        // Otherwise the chapters must be saved first, and the chapterSettings observer continues
        // with the returned id.
        if (mViewModel.settings.id > 0) {
            mViewModel.saveExamSettings();
        } else {
            mViewModel.saveExamChapterSettings();
        }
        return true;
    }

    /**
     * Tagged views are option toggles. Untagged views are dispatched by id to the count buttons or
     * to start.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // Selection state is the only record of a choice, and startSaveSettings reads it. The
            // icon is updated right after so that it matches the new state.
            v.setSelected(!v.isSelected());
            ((TextView) v).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    v.isSelected() ?
                            R.drawable.ic_check_red_selected_24dp :
                            R.drawable.ic_check_unselected_24dp,
                    0,
                    0,
                    0
            );
        } else {
            switch (v.getId()) {
                case R.id.increase_question:
                    // Buttons keep the count within range one step at a time. For example, at 50
                    // an increase only shows the maximum toast, and at 5 a decrease only shows the
                    // minimum toast.
                    if (mViewModel.settings.questionCount < 50) {
                        mViewModel.settings.questionCount++;
                        questionNumberTextView.setText(String.valueOf(mViewModel.settings.questionCount));
                    } else {
                        showToast(
                                getString(
                                        R.string.maximum_number_of_questions_can_be_,
                                        String.valueOf(50)
                                )
                        );
                    }
                    break;
                case R.id.decrease_question:
                    if (mViewModel.settings.questionCount > COUNT_MIN) {
                        mViewModel.settings.questionCount--;
                        questionNumberTextView.setText(String.valueOf(mViewModel.settings.questionCount));
                    } else {
                        showToast(getString(R.string.number_of_questions_should_be_at_least, String.valueOf(COUNT_MIN)));
                    }
                    break;
                case R.id.start_button:
                    // Hides the keyboard before validating, so a toast is not covered and editing
                    // ends before the typed count is used.
                    UiUtil.hideKeyboard(questionNumberTextView);
                    startSaveSettings();
                    break;
            }
        }
    }

    /**
     * The view model is scoped to this fragment, so settings read from the arguments are kept
     * across configuration changes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(ExamSettingsViewModel.class);
        if (getArguments() != null) {
            mViewModel.settings = (ExamSettings) getArguments().getSerializable("ExamSettings");
        }
        // Raises a stored count below the minimum to 5 before the field is first filled. For
        // example, arguments carrying 0 display as 5.
        if (mViewModel.settings != null && mViewModel.settings.questionCount < COUNT_MIN) {
            mViewModel.settings.questionCount = COUNT_MIN;
        }
    }

    /**
     * Looks up the views, wires the listeners and observers, and starts the first load only when
     * no question types are cached in the view model.
     */
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_exam_settings,
                container,
                false
        );
        ToolBar toolBar = view.findViewById(ir.gajino.myket.R.id.tool_bar);
        progressLayout = view.findViewById(R.id.progress);
        questionBankLayout = view.findViewById(R.id.question_bank_layout);
        questionBankItemsLayout = view.findViewById(R.id.question_bank_items_layout);
        questionDifficultyLayout = view.findViewById(R.id.question_difficulty_layout);
        questionDifficultyItemsLayout = view.findViewById(R.id.question_difficulty_items_layout);
        questionNumberLayout = view.findViewById(R.id.question_number_layout);
        questionNumberTextView = view.findViewById(R.id.question_number_text_view);
        ImageView increaseButton = view.findViewById(R.id.increase_question);
        ImageView decreaseButton = view.findViewById(R.id.decrease_question);
        startButton = view.findViewById(R.id.start_button);
        progressBar = view.findViewById(ir.gajino.myket.R.id.progress_bar);

        toolBar.setTitle("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0622\u0632\u0645\u0648\u0646");
        toolBar.addRightButton(R.drawable.ic_back, v -> Objects.requireNonNull(getActivity()).onBackPressed());
        // Retry restarts from question types. The types observer then requests difficulties again
        // if they are still missing.
        progressLayout.setOnRetryButtonListener(v -> {
            progressLayout.setStatus(0);
            mViewModel.loadQuestionTypes();
        });
        questionNumberTextView.addTextChangedListener(new OnEditTextChangeListener() {
            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count
            ) {
                // Each edit writes straight into the settings, so the start check sees the typed
                // number even if it lies outside the button limits.
                try {
                    mViewModel.settings.questionCount = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    //  if the text isn't a number, reset the field to 1
                    questionNumberTextView.setText(String.valueOf(1));
                    // Selecting the replacement text lets the next keystroke overwrite it. The
                    // replacement fires this listener again with a parseable value.
                    questionNumberTextView.selectAll();
                }
            }
        });
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // Filling the field triggers the text listener, which writes the same count back into the
        // settings.
        questionNumberTextView.setText(String.valueOf(mViewModel.settings.questionCount));
        initShadows();
        observeServices();

        // On view re-creation the cached types are replayed by the observer, so another request is
        // avoided.
        if (mViewModel.questionTypes.getValue() == null) {
            mViewModel.loadQuestionTypes();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard tied to the count field as the fragment is destroyed.
        UiUtil.hideKeyboard(questionNumberTextView);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Self Exam: Settings", ExamSettingsFragment.class);
    }

    /**
     * Each loader enqueues an asynchronous call and publishes its outcome with postValue, so
     * callbacks may run off the main thread. A failure is reported as null, or as -1 for the save
     * result, and the fragment's observers interpret these values.
     */
    public static class ExamSettingsViewModel extends AndroidViewModel {

        /**
         * Shared mutable settings: the fragment writes the count and selections, and the save
         * calls read them. The chapterSettings observer replaces the id.
         */
        ExamSettings                                            settings;
        MutableLiveData<List<CommonResponseModel>> questionDifficulties = new MutableLiveData<>();

        MutableLiveData<List<CommonResponseModel>> questionTypes     = new MutableLiveData<>();
        MutableLiveData<ExamSettings>              chapterSettings   = new MutableLiveData<>();
        MutableLiveData<Long>                      saveResult        = new MutableLiveData<>();
        /**
         * Posted values reach the fragment's purchase-flow observer. Null cancels loading, and any
         * other value re-runs the start validation.
         */
        public ActionLiveData<Boolean> hasPackageLiveData = new ActionLiveData<>();

        public ExamSettingsViewModel(@NonNull Application application) {
            super(application);
        }

        /**
         * A null posted on failure reaches the difficulties observer, which then only updates the
         * progress layout.
         */
        void loadQuestionDifficulties() {
            ((ExamApi) ExamService.getInstance()
                    .getWebService())
                    .getQuestionDifficulty(1)
                    .enqueue(new WebResponseCallback<List<CommonResponseModel>>(getApplication()) {

                        @Override
                        public void onFailure() {
                            questionDifficulties.postValue(null);
                        }

                        @Override
                        public void onResponse(WebResponse<List<CommonResponseModel>> response) {
                            questionDifficulties.postValue(response.result);
                        }

                    });
        }


        void loadQuestionTypes() {
            ((ExamApi) ExamService.getInstance()
                    .getWebService())
                    .getQuestionTypes(1)
                    .enqueue(new WebResponseCallback<List<CommonResponseModel>>(getApplication()) {

                        @Override
                        public void onFailure() {
                            questionTypes.postValue(null);
                        }

                        @Override
                        public void onResponse(WebResponse<List<CommonResponseModel>> response) {
                            questionTypes.postValue(response.result);
                        }

                    });
        }

        /**
         * Sends the id, count and both id lists as the request body. The returned id becomes the
         * saveResult that triggers navigation.
         */
        void saveExamSettings() {
            Map<String, Object> param = new HashMap<>();
            param.put("settingId", settings.id);
            param.put("questionCount", settings.questionCount);
            param.put("questionTypes", settings.questionTypes);
            param.put("questionDifficulties", settings.questionDifficulties);

            ((ExamApi) ExamService.getInstance()
                    .getWebService())
                    .saveExamSetting(1, PostRequest.getRequestBody(param))
                    .enqueue(new WebResponseCallback<Long>(getApplication()) {

                        @Override
                        public void onFailure() {
                            // -1 marks failure in a way that clears loading but fails the
                            // positive-id check in the observer.
                            saveResult.postValue(-1L);
                        }

                        @Override
                        public void onResponse(WebResponse<Long> response) {
                            saveResult.postValue(response.result);
                        }

                    });
        }

        /**
         * Sends only the chapter ids. The returned settings carry the id that the chapterSettings
         * observer adopts before the full save.
         */
        void saveExamChapterSettings() {
            Map<String, Object> param = new HashMap<>();
            param.put("chapters", settings.chapterIds);

            ((ExamApi) ExamService.getInstance()
                    .getWebService())
                    .saveChapterSetting(1, PostRequest.getRequestBody(param))
                    .enqueue(new WebResponseCallback<ExamSettings>(getApplication()) {

                        @Override
                        public void onFailure() {
                            chapterSettings.postValue(null);
                        }

                        @Override
                        public void onResponse(WebResponse<ExamSettings> response) {
                            chapterSettings.postValue(response.result);
                        }

                    });
        }

    }

}
