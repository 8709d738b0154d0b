/*
 * Shows a report card for a book: its title, a pie chart of correct, wrong and unanswered counts,
 * a score percentage, and a nested list built from the per-chapter reports. onCreate copies both
 * report arguments into a fragment-scoped ViewModel, and the inner adapter and ViewHolder read
 * everything from there. Because the ViewHolder constructor reads bookReport to build and animate
 * the chart, the arguments must already be in the ViewModel when the list creates its first
 * holder. The adapter binds text and the chapter list only at position 0.
 */
package ir.talneto.gajino.ui.quiz;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.QuestionReport;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.CustomPieChart;

import java.util.ArrayList;
import java.util.List;

public class LessonReportFragment extends Fragment {
    private LessonReportFragmentViewModel mViewModel;

    public static LessonReportFragment newInstance(QuestionReport bookReport, ArrayList<QuestionReport> chaptersReport) {
        LessonReportFragment fragment = new LessonReportFragment();
        Bundle args = new Bundle();
        args.putSerializable("BookReport", bookReport);
        args.putSerializable("ChaptersReport", chaptersReport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, and its fields are filled again from the
        // arguments on every onCreate, including after recreation.
        mViewModel = new ViewModelProvider(this).get(LessonReportFragmentViewModel.class);
        if (getArguments() != null) {
            mViewModel.bookReport = (QuestionReport) getArguments().getSerializable("BookReport");
            mViewModel.chaptersReport = (ArrayList<QuestionReport>) getArguments().getSerializable("ChaptersReport");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lesson_report, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        ListItemAdapter listItemAdapter = new ListItemAdapter();
        list.setAdapter(listItemAdapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Self Exam: LessonReport", LessonReportFragment.class);
    }

    /**
     * Holds the book totals and the chapter list that the adapter and its ViewHolder read.
     * chaptersReport starts empty and is replaced by the "ChaptersReport" argument when one is
     * given.
     */
    public static class LessonReportFragmentViewModel extends AndroidViewModel {

        QuestionReport bookReport;
        List<QuestionReport> chaptersReport = new ArrayList<>();

        public LessonReportFragmentViewModel(@NonNull Application application) {
            super(application);
        }
    }

    public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            int count = 0;
            // Both branches give 1: a size of 1 adds 1, and any other size n adds n - (n - 1),
            // which is also 1, even for an empty list. The list therefore shows a single card.
            if (mViewModel.chaptersReport.size() == 1) {
                count += mViewModel.chaptersReport.size();
            } else {
                count += (mViewModel.chaptersReport.size() - (mViewModel.chaptersReport.size() - 1));
            }
            return count;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Only the first row is filled. It gets the book title, the three legend labels, and a
            // vertical nested list of every chapter report.
            if (position == 0) {
                holder.titleText.setText(mViewModel.bookReport.title);
                holder.correctText.setText(R.string.you_got_right);
                holder.wrongText.setText(R.string.you_got_mistake);
                holder.notAnsweredText.setText(R.string.you_did_not_answer);
                LessonReportItemAdapter adapter = new LessonReportItemAdapter(mViewModel.chaptersReport);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                holder.recyclerView.setAdapter(adapter);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
            }


        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_lesson_report_chart, parent, false));
        }

        /**
         * Looks up the card's views. When the layout has a chart, the constructor also sets the
         * chart values, the score text and its colour, and starts the fill animation from the book
         * totals.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            AppCompatTextView titleText;
            AppCompatTextView correctText;
            AppCompatTextView wrongText;
            AppCompatTextView notAnsweredText;

            CustomPieChart chart;
            AppCompatTextView chartText;
            RecyclerView recyclerView;

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @SuppressLint("SetTextI18n")
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(com.mukesh.R.id.title);
                correctText = itemView.findViewById(R.id.correct);
                wrongText = itemView.findViewById(R.id.wrong);
                notAnsweredText = itemView.findViewById(R.id.not_answered);

                chart = itemView.findViewById(R.id.chart);
                chartText = itemView.findViewById(R.id.chart_text);
                recyclerView = itemView.findViewById(R.id.recycler);

                if (chart != null) {
                    chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    // The chart has no width until it is laid out, so the sizing is posted to run
                    // afterwards. The score text becomes a square a quarter of the chart's width,
                    // for example 100 px for a 400 px chart.
                    chart.post(() -> {
                        int width = chart.getWidth();
                        if (width > 0) {
                            ViewGroup.LayoutParams layoutParams = chartText.getLayoutParams();
                            int px = (int) (width * 0.25F);
                            layoutParams.width = px;
                            layoutParams.height = px;
                            chartText.setLayoutParams(layoutParams);
                        }
                    });

                    int correctAnsweredCount = mViewModel.bookReport.getCorrectAnsweredCount();
                    int wrongAnsweredCount = mViewModel.bookReport.getWrongAnsweredCount();
                    int notAnsweredCount = mViewModel.bookReport.getNotAnsweredCount();
                    // The total is the sum of the three slices; the percentage and the animation
                    // both use it as their whole.
                    int total = correctAnsweredCount + wrongAnsweredCount + notAnsweredCount;

                    int[] chartColors = {
                            ContextCompat.getColor(requireContext(), R.color.greenAnswer),
                            ContextCompat.getColor(getContext(), R.color.redAnswer),
                            ContextCompat.getColor(getContext(), R.color.gray_4)
                    };
                    int[] chartValues = {
                            correctAnsweredCount,
                            wrongAnsweredCount,
                            notAnsweredCount
                    };

                    chart.setValues(chartValues, chartColors);

                    // Each correct answer scores 3 and each wrong answer costs 1, out of a maximum
                    // of 3 per question. For 6 correct, 3 wrong and 1 unanswered: (18-3)/30 gives
                    // 50. For 0 correct and 3 wrong: -3/9 gives -33. If the total is 0, the float
                    // division gives NaN, which becomes 0 when cast to int.
                    int percent = (int) (((correctAnsweredCount * 3 - wrongAnsweredCount) / (total * 3f)) * 100);
                    // The sign is added separately and the number is shown as its absolute value,
                    // so -33 becomes "-33" and the percent sign follows. Green is used above zero,
                    // red below it, and cadet at exactly zero.
                    chartText.setText((percent < 0 ? "-" : "") + Math.abs(percent) + "٪");
                    if (percent > 0) {
                        chartText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.greenAnswer, null));
                    } else if (percent < 0) {
                        chartText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.redAnswer, null));
                    } else {
                        chartText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.cadet, null));
                    }

                    ValueAnimator anim = ValueAnimator.ofInt(1000);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Correct and wrong grow in step with progressValue/1000, and unanswered takes
                    // the rest, so the slices always add up to the total. At 500 with 6 correct, 3
                    // wrong and a total of 10, the slices are 3, 1 (integer division) and 6.
                    anim.addUpdateListener(valueAnimator -> {
                        int progressValue = (int) valueAnimator.getAnimatedValue();
                        int correct = correctAnsweredCount * progressValue / 1000;
                        int wrong = wrongAnsweredCount * progressValue / 1000;
                        int notAnswered = total - correct - wrong;

                        int[] values = {
                                correct,
                                wrong,
                                notAnswered
                        };
                        chart.setValues(values, chartColors);
                    });
                    // The chart fills over 5 seconds, easing in and out. It begins as soon as the
                    // holder is constructed.
                    anim.setDuration(5000);
                    anim.start();
                }
                new Shadow()
                        .setCornerRadius(35)
                        .setAsBackgroundOf(itemView);

                // The padding is 24 dp on the left and right and 16 dp on the top and bottom,
                // converted to pixels.
                int p2 = UiUtil.getPx(16.0F);
                int p3 = UiUtil.getPx(24.0F);
                itemView.setPadding(p3, p2, p3, p2);
            }
        }
    }
}
