/*
 * Shows a book's bookmarked pages grouped by chapter and opens a chapter's bookmarks when a row is
 * tapped. onCreate reads the book from the arguments that newInstance writes, and onCreateView
 * binds the layout to a fragment-scoped BookmarkViewModel. onViewCreated sets the titles and shows
 * the loading state, then registers the observer before asking the view model for the list. The
 * posted result either switches the progress layout to the no-content state or fills the
 * RecyclerView with chapters, whose click handler launches BookmarkChapterFragment.
 */
package ir.talneto.gajino.ui.bookmark

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentBookmarkBinding
import ir.talneto.gajino.model.data.dto.BookmarkResult
import ir.talneto.gajino.model.data.dto.Chapter
import ir.talneto.gajino.model.data.dto.LibraryBookWithBookmark
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.curriculum.CurriculumFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.ui.bookmark.bookmarkchapter.BookmarkChapterFragment
import app.MainActivity

class BookmarkFragment : BaseFragment() {

    lateinit var binding: FragmentBookmarkBinding
    lateinit var viewModel: BookmarkViewModel
    private lateinit var book: LibraryBookWithBookmark
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FRAGMENT_ID = MainActivity.ID_HOME
        // The cast is non-null, so the fragment must be built by newInstance or given the same
        // key; a missing argument throws here.
        book = arguments?.getSerializable("LIBRARY_BOOK_WITH_BOOKMARK") as LibraryBookWithBookmark
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = run {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_bookmark, container, false)
        // Scoped to this fragment, so the view model and its bookmarkList outlive view recreation
        // while the fragment exists.
        viewModel = ViewModelProvider(this@BookmarkFragment).get(BookmarkViewModel::class.java)
        binding.viewModel = viewModel
        // Needed so layout expressions that read LiveData from viewModel refresh on their own.
        binding.lifecycleOwner = this@BookmarkFragment
        binding.fragment = this@BookmarkFragment
        binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen(
            "FragmentBookmark",
            BookmarkFragment::class.java
        )
        requireView().findViewById<TextView>(R.id.tool_bar_title_text_view).text =
            getString(R.string.bookmarked_pages)
        requireView().findViewById<AppCompatTextView>(R.id.txtTitle).text = book.bookLibraryTitle
        // 0: loading
        binding.progressLayout.setStatus(0)

        // The observer is registered before the request, and the loading status set above stays
        // until the view model posts a result.
        setObservers()
        getBookmarkList()
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()

        }
    }

    private fun setObservers() {
        // A null result, which the view model posts on failure or when the response has no result,
        // passes both null checks and shows no content; chapters empty but bookMarks holding 3
        // items still counts as content.
        viewModel.bookmarkList.observe(viewLifecycleOwner, { bookmarkList ->
            if ((bookmarkList?.chapters == null || bookmarkList.chapters.isEmpty()) && (bookmarkList?.bookMarks == null || bookmarkList.bookMarks.isEmpty())) {
                // 2: no content
                binding.progressLayout.setStatus(
                    2,
                    getString(R.string.no_book_found)
                )
                return@observe
            }
            // 1: content shown
            binding.progressLayout.setStatus(1)
            // Reached only when at least one of the two lists is non-empty.
            bookmarkList?.let { setBookmarkList(bookmark = it) }
        })
    }

    @SuppressLint("WrongConstant")
    private fun setBookmarkList(bookmark: BookmarkResult) {
        // Non-interactive books without chapters get a single placeholder chapter holding all bookmarks
        if (bookmark.chapters.isEmpty() && !bookmark.bookLibraryIsInteractive) {
            // This mutates the result's own chapters list, so the adapter and the click handler
            // below both see the placeholder at index 0; interactive books with no chapters get no
            // placeholder and an empty list.
            bookmark.chapters.add(
                Chapter(
                    bookmark.bookMarks,
                    -1,
                    -1,
                    getString(R.string.first_season)
                )
            )
        }
        // Positions outside chapters.indices are ignored; with the placeholder, position 0 opens
        // every bookmark under the first-season title with chapterId -1.
        val adapter = BookmarkAdapter { position ->
            if (position !in bookmark.chapters.indices) return@BookmarkAdapter
            (requireActivity() as MainActivity).showFullFragment(
                BookmarkChapterFragment.newInstance(
                    bookmarks = bookmark.chapters[position].bookMarks,
                    chapterTitle = bookmark.chapters[position].title,
                    bookName = book.bookLibraryTitle,
                    bookLibraryId = bookmark.bookLibraryId,
                    chapterId = bookmark.chapters[position].id,
                    bookLibraryGradeFieldId = book.bookLibraryGradeFieldId,
                    imageAddress = book.iconUrl,
                    chapterPosition = position
                ),
                BookmarkChapterFragment::class.java.simpleName
            )

        }
        requireView().findViewById<RecyclerView>(R.id.bookmarRecyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.bookmarRecyclerView).adapter = adapter
        // Row positions match indexes in bookmark.chapters, which the click handler relies on.
        adapter.submitList(bookmark.chapters)
    }

    fun getBookmarkList() {
        // The id comes from the book read in onCreate, so this must run after onCreate.
        viewModel.getBookmarkList(book.bookLibraryGradeFieldId)
    }


    companion object {
        @JvmStatic
        fun newInstance(libraryBookWithBookmark: LibraryBookWithBookmark) =
            BookmarkFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in onCreate.
                    putSerializable("LIBRARY_BOOK_WITH_BOOKMARK", libraryBookWithBookmark)
                }
            }
    }
}
