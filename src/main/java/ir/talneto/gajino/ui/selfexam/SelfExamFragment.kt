/*
 * Lets the user build a custom exam by picking desk books and their chapters, setting a question
 * count and starting a quiz. onCreateView inflates the data-bound layout and gets
 * SelfExamViewModel. onViewCreated observes the view model's LiveData for books, selected books,
 * saved settings and in-progress exams, and wires the count field and buttons to view model calls.
 * Book taps feed setChapters, whose chapter adapter reports checks back through bookAdapter and
 * updateSelectedBook. The selected-books list expands or collapses the bottom sheet, which in turn
 * hides or shows the activity's bottom navigation.
 */
package ir.talneto.gajino.ui.selfexam

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout

import androidx.annotation.RequiresApi
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.MainActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior

import ir.talneto.gajino.R
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.databinding.FragmentSelfExamBinding
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.quiz.QuizFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.GuideHelper
import ir.talneto.gajino.util.GuideItem

class SelfExamFragment : BaseFragment(), OnBackPressedListener {

    /**
     * Created in setBooks, and the chapter callback in setChapters calls it, so chapter checks
     * work only after the books observer has delivered a non-empty list.
     */
    lateinit var bookAdapter: LessonsSelectableAdapter
    /**
     * Assigned in onViewCreated; showBottomSheet, hideBottomSheet and onBackPressed all read it,
     * so none of them may run before the view is created.
     */
    private lateinit var bottomSheet: BottomSheetBehavior<FrameLayout>
    lateinit var viewModel: SelfExamViewModel

    lateinit var binding: FragmentSelfExamBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FRAGMENT_ID = MainActivity.ID_QUIZ
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_self_exam,
            container,
            false
        )

        // Scoped to the fragment, so the same view model instance is returned when the view is
        // recreated while the fragment lives.
        viewModel = ViewModelProvider(this).get(SelfExamViewModel::class.java)

        binding.viewModel = viewModel

        // Binding to the view lifecycle rather than the fragment's stops LiveData from updating a
        // view that has been destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.fragment = this

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (!SettingHelper.getBoolean(requireContext(), "tipsDeskQuizSeen", false)) {
            SettingHelper.putBoolean(requireContext(), "tipsDeskQuizSeen", true)
        }

        // Runs on every resume, so a non-zero id reaching the getInProgressExam observer can open
        // the unfinished-exam dialog each time the screen comes back.
        viewModel.getActiveExam()
        // The 300 ms delay gives both recycler views time to lay out, since showGuide looks up
        // their first rows by position 0.
        Handler().postDelayed({
            showGuide()
        }, 300)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CommonUtils.setCurrentAnalyticsScreen("SelfExamFragment",SelfExamFragment::class.java)
        // The books observer later switches this to 1 when books exist, or to 2 with a message
        // when the list is null or empty.
        binding.progressLayout.setStatus(0)

        bottomSheet = BottomSheetBehavior.from(binding.bottomSheet)
        bottomSheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the expanded state hides the bottom navigation; every other state,
                // including dragging and settling, shows it again.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    (activity as MainActivity).changeBottomNavigationVisibility(View.GONE)
                } else {
                    (activity as MainActivity).changeBottomNavigationVisibility(View.VISIBLE)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // On each emission, a non-empty list rebuilds both the book and chapter adapters through
        // setBooks.
        viewModel.getBooks().observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) {
                binding.progressLayout.setStatus(2, "\u06a9\u062a\u0627\u0628\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f")
            } else {
                binding.progressLayout.setStatus(1)
                setBooks(it)
            }
        })


        // A non-empty selection expands the sheet and shows the count, e.g. three selected books
        // put 3 into the title text; an empty one collapses it.
        viewModel.getSelectedBooks().observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) {
                hideBottomSheet()
            } else {
                showBottomSheet()
                updateBottomSheet(it.size)
            }
        })

        // Starts the load whose result reaches the getBooks observer above.
        viewModel.getDeskBooksWithChapters()

        binding.questionCountEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clamps the typed value to 5..50 before passing it on: empty or "3" gives 5, "70"
            // gives 50, "12" gives 12. Text that does not parse as an Int throws and also falls
            // back to 5. The field text itself is not rewritten, so it can differ from the count
            // the view model holds.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (s.isNullOrEmpty() || s.toString().toInt() <= 5) {
                     viewModel.updateQuestions(5)
                        return
                    }

                    if (s.toString().toInt() >= 50) {
                        viewModel.updateQuestions(50)
                    } else {
                        viewModel.updateQuestions(s.toString().toInt())
                    }

                } catch (e: Exception) {
                    viewModel.updateQuestions(5)
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        binding.increaseImageButton.setOnClickListener { viewModel.increaseQuestions() }
        // A long press makes the same single step as a click; returning true consumes the event.
        binding.increaseImageButton.setOnLongClickListener {
            viewModel.increaseQuestions()
            true
        }
        binding.decreaseImageButton.setOnClickListener { viewModel.decreaseQuestions() }
        binding.decreaseImageButton.setOnLongClickListener {
            viewModel.decreaseQuestions()
            true
        }

        binding.buttonCancel.setOnClickListener {
            hideBottomSheet()
        }

        // A positive id opens QuizFragment for that exam with false as the second argument; the
        // sheet collapses whatever value arrives.
        viewModel.getSaveSettingsLiveData().observe(viewLifecycleOwner, Observer {
            if (it != null && it > 0L)
                (requireActivity() as MainActivity).pushFullFragment(QuizFragment.newExamInstance(it, false), QuizFragment::class.java.simpleName)
            hideBottomSheet()
        })

        // A null or 0 id means there is nothing to resume. Otherwise a dialog offers to continue,
        // and yes opens QuizFragment with the id and true.
        viewModel.getInProgressExam().observe(viewLifecycleOwner, Observer { id ->
            if (id == null || id == 0L) return@Observer
            val noticeDialog = Dialog(requireContext())
            noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            noticeDialog.setCancelable(true)
            noticeDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            noticeDialog.setContentView(R.layout.dialog_unfinished_exam)

            val no = noticeDialog.findViewById<Button>(R.id.no)

            val yes = noticeDialog.findViewById<Button>(R.id.yes)
            // The back key can still close the dialog because it is cancelable, but a touch
            // outside it cannot.
            noticeDialog.setCanceledOnTouchOutside(false)
            yes.setOnClickListener {
                (requireActivity() as MainActivity).pushFullFragment(QuizFragment.newExamInstance(id!!, true), QuizFragment::class.java.simpleName)
                noticeDialog.dismiss()
            }
            no.setOnClickListener { noticeDialog.dismiss() }
            noticeDialog.show()
        })
        binding.buttonStart.setOnClickListener {
            viewModel.saveExamChapterSettings()
        }

        binding.label.requestFocus()

    }

    /**
     * Shows the guide when it is unseen and showAlways is false, or when it is seen and showAlways
     * is true; an unseen guide with showAlways true shows nothing. If a first row is not laid out
     * yet, findViewByPosition returns null and the !! throws before the seen flag is written. The
     * catch swallows this, so the guide is simply tried again on a later resume.
     */
    fun showGuide(showAlways: Boolean = false) {
        try {
            val showed = SettingHelper.getBoolean(requireContext(), SettingHelper.SELF_EXAM_FRAGMENT, false)
            if ((!showed && !showAlways) || (showed && showAlways)) {
                val step1 = GuideItem(getString(R.string.how_to_make_my_own_test), getString(R.string.self_exam_guide_1), null, binding.booksRecyclerView.layoutManager!!.findViewByPosition(0)!!)
                val step2 = GuideItem(getString(R.string.how_to_make_my_own_test), getString(R.string.self_exam_guide_2), null, binding.chaptersRecyclerView.layoutManager!!.findViewByPosition(0)!!)
                val step3 = GuideItem(getString(R.string.how_to_make_my_own_test), getString(R.string.self_exam_guide_3), R.drawable.guide_self_exam_image, binding.bottomSheet)
                SettingHelper.putBoolean(requireContext(), SettingHelper.SELF_EXAM_FRAGMENT, true)
                GuideHelper.showGuideSteps(requireActivity(), arrayListOf(step1, step2, step3))
            }
        } catch (e: Exception) {
        }
    }

    private fun setBooks(it: List<DeskBookModel>) {
        // Sorted by title, and the first book is marked selected and its chapters shown. The
        // observer only calls this with a non-empty list, so books[0] exists.
        val books = it.sortedBy { it.title }
        books[0].selected = true

        // The first callback copies the book's checked state to all of its chapters, redraws them
        // and reports the book to the view model. The second only shows the book's chapters and
        // leaves its checks unchanged.
        bookAdapter = LessonsSelectableAdapter({ book, _ ->
            book.getChapters().forEach {
                it.checked = book.isChecked
            }
            setChapters(book)
            viewModel.updateSelectedBook(book)
        }, { book, _ ->
            setChapters(book)
        })
        binding.booksRecyclerView.adapter = bookAdapter
        binding.booksRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.booksRecyclerView.isNestedScrollingEnabled = false
        bookAdapter.submitList(books)
        setChapters(books[0])
    }

    private fun setChapters(selectedBook: DeskBookModel) {
        // A new adapter is built on each call. After any chapter toggle the book's checked state
        // is recomputed from its chapters: unchecking the last checked chapter unchecks the book
        // and calls hasNotSelectedChapter, while checking any one calls hasSelectedChapter.
        val chapterAdapter = SelfExamAdapter(requireContext(), arrayListOf(), binding.bottomSheet.height, selectedBook.colorCode) { _ ->
            val hasCheckedChapter = selectedBook.getChapters().any { it.checked }
            selectedBook.setChecked(hasCheckedChapter)
            if (hasCheckedChapter)
                bookAdapter.hasSelectedChapter(selectedBook.bookId.toInt())
            else
                bookAdapter.hasNotSelectedChapter(selectedBook.bookId.toInt())
            viewModel.updateSelectedBook(selectedBook)
        }
        binding.chaptersRecyclerView.adapter = chapterAdapter
        binding.chaptersRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        chapterAdapter.submitList(selectedBook.getChapters())
    }

    private fun showBottomSheet() {
        bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun hideBottomSheet() {
        bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    @SuppressLint("SetTextI18n")
    private fun updateBottomSheet(selectedBookCount: Int) {
        // The selected count is inserted as text into the string resource.
        binding.titleTextView.text = getString(R.string.you_select_x_book_for_self_exam, selectedBookCount.toString())
    }

    /**
     * Returning true consumes the back press and collapses an expanded sheet; false leaves the
     * press to the activity.
     */
    override fun onBackPressed(): Boolean {
        if (bottomSheet.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideBottomSheet()
            return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun newInstance() =
                SelfExamFragment()
    }
}
