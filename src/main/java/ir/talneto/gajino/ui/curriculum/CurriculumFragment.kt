/*
 * Shows the user's desk books in one list and the chapters of the selected book in another, and
 * opens a JourneyFragment when a chapter is tapped. The fragment observes CurriculumViewModel's
 * books and validPackage LiveData, then starts the matching loads, so results always reach an
 * attached observer. The selected book is stored in the view model, which lets a new books
 * emission keep the current selection. A guide overlay is shown once, after the first non-empty
 * book list, and can be shown again on request.
 */
package ir.talneto.gajino.ui.curriculum

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.MainActivity
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentCurriculumBinding
import ir.talneto.gajino.model.data.dto.Book
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.data.dto.Package
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.journey.JourneyFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.GuideHelper
import ir.talneto.gajino.util.GuideItem
import ir.talneto.gajino.widget.LessonsAdapter
import kotlin.jvm.JvmStatic

class CurriculumFragment : BaseFragment() {
    lateinit var binding: FragmentCurriculumBinding
    lateinit var viewModel: CurriculumViewModel

    companion object {

        @JvmStatic
        fun newInstance(): CurriculumFragment {
            return CurriculumFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FRAGMENT_ID = MainActivity.ID_HOME
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_curriculum, container, false)
        // The view model is scoped to this fragment, so lastSelectedBook survives a recreated view
        // as long as the fragment itself survives.
        viewModel = ViewModelProvider(this)[CurriculumViewModel::class.java]
        binding.viewModel = viewModel
        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        binding.lifecycleOwner = this
        binding.fragment = this
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The flag is only written the first time, when it still reads false.
        val tipsDeskHomeSeen = SettingHelper.getBoolean(requireContext(), "tipsDeskHomeSeen", false)
        if (!tipsDeskHomeSeen) {
            SettingHelper.putBoolean(requireContext(), "tipsDeskHomeSeen", true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CommonUtils.setCurrentAnalyticsScreen("CurriculumFragment", CurriculumFragment::class.java)

        // Status 0 is shown while loading, 1 once books arrive, and 2 with a message when the list
        // is null or empty.
        binding.progressLayout.setStatus(0)

        viewModel.books.observe(viewLifecycleOwner) { books ->
            if (books != null && books.isNotEmpty()) {
                binding.progressLayout.setStatus(1)
                // The guide is delayed one second so both lists can lay out their first item,
                // which showGuide anchors to.
                Handler().postDelayed({ showGuide() }, 1000)
                setBooks(books)
            } else {
                binding.progressLayout.setStatus(2, getString(R.string.no_book_found))
            }
        }
        viewModel.getDeskBooksWithChapters()

        viewModel.validPackage.observe(viewLifecycleOwner) { p: Package? ->
            if (p != null) {
                // A cast failure or any error from updateToolbar is ignored.
                try {
                    (activity as MainActivity).updateToolbar()
                } catch (e: Exception) {
                }
            }
        }

        viewModel.checkUserPackageInfo()
    }

    private fun setBooks(books: List<DeskBookModel>) {
        // Titles sort in natural string order, so "Biology", "Algebra" becomes "Algebra",
        // "Biology".
        val newList = books.sortedBy { book ->
            book.title
        }
        // The books adapter is built only when nothing is selected, which happens on the first
        // load or after reload. Later emissions keep the existing adapter and only refresh the
        // chapters. Index 0 exists because the observer passes only non-empty lists.
        if (viewModel.lastSelectedBook == null) {
            viewModel.lastSelectedBook = newList[0]
            binding.booksRecyclerView.adapter = LessonsAdapter(
                viewModel.lastSelectedBook,
                newList.sortedBy { it.title }
            ) { lesson: DeskBookModel ->
                viewModel.lastSelectedBook = lesson
                viewModel.checkBookForUpdateAttainments(lesson)
                setChapters(lesson)
            }
        }
        // At this point lastSelectedBook is set, either by the branch above or by an earlier
        // selection.
        setChapters(viewModel.lastSelectedBook!!)
        viewModel.checkBookForUpdateAttainments(viewModel.lastSelectedBook)
    }

    private fun setChapters(selectedBook: DeskBookModel) {
        // A new chapter adapter, tinted with the book's colour, replaces the old one on every book
        // selection.
        val chaptersAdapter = ChapterAdapter(
            requireContext(),
            selectedBook.colorCode
        ) { selectedChapter ->
            val book = Book()
            book.id = selectedBook.bookId.toLong()
            book.title = selectedBook.title
            book.colorCode = selectedBook.colorCode
            book.imageUrl = selectedBook.imageUrl
            (requireContext() as MainActivity).pushFullFragment(
                JourneyFragment.newInstance(book, selectedChapter.id),
                JourneyFragment::class.java.simpleName
            )
        }
        binding.chaptersRecyclerView.adapter = chaptersAdapter
        chaptersAdapter.submitList(selectedBook.chapters)
    }

    /**
     * Clearing the selection makes the next books emission rebuild the books adapter and select
     * the first title again.
     */
    fun reload() {
        viewModel.lastSelectedBook = null
        viewModel.getDeskBooksWithChapters()
        viewModel.getEventsForGradeField()
        viewModel.checkUserPackageInfo()
    }

    fun showGuide(showAlways: Boolean = false) {
        try {
            val guideShown =
                SettingHelper.getBoolean(requireActivity(), SettingHelper.CURRICULUM_FRAGMENT, false)
            // The guide is shown when it was already seen and showAlways is true, or when it was
            // not seen and showAlways is false. So the delayed automatic call shows it once, and
            // later automatic calls skip it. A forced call works only after the guide has been
            // seen.
            if (guideShown && showAlways || !guideShown && !showAlways) {
                // The seen flag is written before the items are built.
                SettingHelper.putBoolean(
                    requireContext(),
                    SettingHelper.CURRICULUM_FRAGMENT,
                    true
                )
                // The first two steps point at the view at position 0 of each list. If either view
                // is not laid out, the !! throws, the outer catch swallows the error, and no guide
                // appears.
                val items: java.util.ArrayList<GuideItem> = arrayListOf(
                    GuideItem(
                        "",
                        getString(R.string.journey_guide_1),
                        null,
                        binding.booksRecyclerView.layoutManager!!.findViewByPosition(0)!!
                    ),
                    GuideItem(
                        getString(R.string.journey_guide_title_2),
                        getString(R.string.journey_guide_2),
                        null,
                        binding.chaptersRecyclerView.layoutManager!!.findViewByPosition(0)!!
                    ),
                    GuideItem(
                        getString(R.string.journey_guide_title_3),
                        getString(R.string.journey_guide_3),
                        R.drawable.guide_journey_image_1,
                        null
                    ),
                    GuideItem(
                        getString(R.string.journey_guide_title_4),
                        getString(R.string.journey_guide_4),
                        R.drawable.guide_journey_image_2,
                        null
                    ),
                    GuideItem(
                        getString(R.string.journey_guide_title_5),
                        getString(R.string.journey_guide_5),
                        R.drawable.guide_journey_image_3,
                        null
                    ),
                    GuideItem(
                        getString(R.string.journey_guide_title_6),
                        getString(R.string.journey_guide_6),
                        R.drawable.guide_journey_image_4,
                        null
                    ),
                    GuideItem("", getString(R.string.journey_guide_7), null, null)
                )

                // The steps are shown in the order of the list, ending with the text-only closing
                // step.
                GuideHelper.showGuideSteps(
                    requireActivity(),
                    items
                )
            }
        } catch (e: Exception) {
        }
    }
}
