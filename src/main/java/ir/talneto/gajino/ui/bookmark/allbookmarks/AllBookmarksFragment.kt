/*
 * Shows the user's bookmarked books in a two-column grid with loading, loaded and empty states,
 * and routes taps to other screens. onViewCreated sets the toolbar title, registers the observer
 * on the view model's allBookmarksList, then calls getBookmarks, which shows status 0 and requests
 * the data. A result with no bookmarked list sets status 2 with a no-book message. Any other
 * result is stored in bookmarkList and passed to setBookmarks, which builds a fresh adapter. The
 * adapter's listener turns a position into opening a BookmarkFragment, a PdfNewFragment or a
 * bottom sheet for that book.
 */
package ir.talneto.gajino.ui.bookmark.allbookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.databinding.FragmentAllBookmarksBinding
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.model.data.dto.LibraryBookListWithBookmarks
import ir.talneto.gajino.model.data.dto.LibraryBookWithBookmark
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.curriculum.CurriculumFragment
import ir.talneto.gajino.ui.bookmark.BookmarkFragment
import ir.talneto.gajino.ui.bookshelf.BookShelfBottomSheetFragment
import ir.talneto.gajino.ui.pdf.PdfNewFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.UiUtil
import ir.talneto.gajino.widget.ProgressLayout

import app.MainActivity

import java.io.File

class AllBookmarksFragment : BaseFragment() {

    private lateinit var adapter: AllBookmarksAdapter
    lateinit var viewModel: AllBookmarksViewModel
    lateinit var binding : FragmentAllBookmarksBinding
    private var bookLibraryId = 0
    private var chapterId = 0

    /**
     * Holds the list from the latest result. The item click indexes it by adapter position, so it
     * must be the same list that was submitted to the adapter.
     */
    var bookmarkList: ArrayList<LibraryBookWithBookmark> = arrayListOf()

    companion object {
        @JvmStatic
        fun newInstance() =
            AllBookmarksFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FRAGMENT_ID is assigned in onCreate, before any view exists.
        FRAGMENT_ID = MainActivity.ID_HOME
    }

    private fun isBookDownloaded(i: Int): Boolean {
        val file = File(
            App.getInstance().baseContext.filesDir.absolutePath,
            ((if (i == 0) "" + i else "store_" + i) + ".pdf")
        )
        return file.exists()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_all_bookmarks, container, false
        )
        // Obtained through ViewModelProvider scoped to this fragment, so later lookups return the
        // same instance while the fragment lives.
        viewModel = ViewModelProvider(this).get(AllBookmarksViewModel::class.java)
        binding.viewModel = viewModel
        // The lifecycle owner lets LiveData used in the layout's bindings update the views.
        binding.setLifecycleOwner(this)
        binding.fragment = this
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs once per non-null result. Each run builds a new listener and adapter, and the listener
     * reads the list captured in this call.
     */
    private fun setBookmarks(libraryBookWithBookmark: LibraryBookListWithBookmarks) {
        val itemOnClickListener = object : AllBookmarksAdapter.SetOnItemClickListener {
            // After the observer runs, bookmarkList and libraryBookWithBookmark.bookmarked are the
            // same list, so tapping position 3 opens the fourth submitted book.
            override fun onClickListener(position: Int) {
                (requireActivity() as MainActivity).showFullFragment(
                    BookmarkFragment.newInstance(bookmarkList[position]),
                    BookmarkFragment::class.java.simpleName
                )
            }

            override fun onDownload(position: Int) {

                // The document takes the grade field id as its id and gets type 2. That id, the
                // bookLibraryId, the title, the colour and the icon URL all go into the PDF
                // fragment.
                var document = Document(libraryBookWithBookmark.bookmarked[position].bookLibraryGradeFieldId,
                    libraryBookWithBookmark.bookmarked[position].bookLibraryTitle)
                document.documentType = 2
                var bookmarkColorInt = UiUtil.formatColor("f1eff6")
                (context as MainActivity).pushFullFragment(
                    PdfNewFragment.newInstance(
                        document, libraryBookWithBookmark.bookmarked[position].bookLibraryTitle, bookmarkColorInt,
                        libraryBookWithBookmark.bookmarked[position].bookLibraryGradeFieldId, libraryBookWithBookmark.bookmarked[position].bookLibraryId, 0,
                        libraryBookWithBookmark.bookmarked[position].iconUrl, 0
                    ),
                    PdfNewFragment::class.java.simpleName
                )

            }

            override fun onMenuClickListener(position: Int) {
                // The sheet receives the tapped book and its position. The tag passed to show
                // names it in parentFragmentManager.
                val bottomSheetDialog = BookShelfBottomSheetFragment.newInstance(
                    libraryBookWithBookmark.bookmarked[position], position
                )
                bottomSheetDialog.show(
                    parentFragmentManager,
                    "BookShelfBottomSheetFragment"
                )
            }
        }

        adapter = AllBookmarksAdapter(itemOnClickListener, requireContext())
        // Two columns, so the last-row margin the adapter applies lands only under the final item,
        // not the whole final row.
        requireView().findViewById<RecyclerView>(R.id.allBookmarksRecyclerView).layoutManager =
            GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.allBookmarksRecyclerView).adapter = adapter
        // The adapter is new, so submitList inserts every row. Status 1 then marks the grid as
        // loaded.
        adapter.submitList(libraryBookWithBookmark.bookmarked)
        requireView().findViewById<ProgressLayout>(R.id.progress_layout).setStatus(1)
    }

    private fun setObservers() {
        viewModel.allBookmarksList.observe(viewLifecycleOwner) {
            // A null result and a result with a null bookmarked list both set status 2. The elvis
            // return then stops before bookmarkList or the grid are touched, leaving any earlier
            // ones in place.
            if (it?.bookmarked == null) requireView().findViewById<ProgressLayout>(R.id.progress_layout).setStatus(2, getString(R.string.no_book_found))
            bookmarkList = it?.bookmarked ?: return@observe
            setBookmarks(it)
        }
    }

    fun getBookmarks(){
        // Status 0 is shown until the observer receives a result and sets 1, or 2 without one.
        requireView().findViewById<ProgressLayout>(R.id.progress_layout).setStatus(0)
        viewModel.getAllBookmarks()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CommonUtils.setCurrentAnalyticsScreen(
            "AllBookmarksFragment",
            AllBookmarksFragment::class.java
        )

        requireView().findViewById<TextView>(R.id.tool_bar_title_text_view).setText(getString(R.string.bookmarked_pages))
        // The observer uses viewLifecycleOwner and is registered before getBookmarks runs, so it
        // is removed when this view is destroyed.
        setObservers()
        getBookmarks()
        // Closing defers to the activity's back handling.
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
}
