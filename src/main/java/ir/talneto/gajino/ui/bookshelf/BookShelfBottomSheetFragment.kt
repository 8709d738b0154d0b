/*
 * Bottom sheet for one library book, built by newInstance from a Serializable book and its row
 * position. The bookmarks and detail rows open a screen through MainActivity, tagged with the
 * target class's simple name, and then close the sheet. The remove row calls deleteUserFromLibrary
 * on the sheet's own AllBookmarksViewModel, and the observer of deleteBookMutableLiveData handles
 * the reply. On status 200, refreshHosts reloads the shelf and, if its view exists, the
 * all-bookmarks screen before the sheet closes; any other reply keeps the sheet open with a
 * message.
 */
package ir.talneto.gajino.ui.bookshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import app.MainActivity

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.LibraryBookWithBookmark
import ir.talneto.gajino.ui.bookmark.BookmarkFragment
import ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksFragment
import ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksViewModel
import ir.talneto.gajino.ui.singlebook.SingleBookFragment

/**
 * Menu of one book of the user's library: its bookmarked pages, its detail page, or removing it
 * from the library. After a removal the shelf and the bookmarks screen, found by their class name
 * as tag, reload.
 */
class BookShelfBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var book: LibraryBookWithBookmark
    /**
     * The book's row in the list the sheet was opened from.
     */
    private var position = -1

    /**
     * ViewModelProvider(this) scopes this instance to the sheet, so it is separate from the one
     * the shelf observes. The shelf learns of the removal only through refreshHosts.
     */
    private val viewModel: AllBookmarksViewModel by lazy {
        ViewModelProvider(this).get(AllBookmarksViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the sheet was made without newInstance, and the cast expects
        // the Serializable book put there.
        book = requireArguments().getSerializable(ARG_BOOK) as LibraryBookWithBookmark
        position = requireArguments().getInt(ARG_POSITION, -1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.book_shelf_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_sheet_title).text = book.bookLibraryTitle
        val progressBar = view.findViewById<ProgressBar>(R.id.remove_progress_bar)

        view.findViewById<LinearLayout>(R.id.lin_bookmarks).setOnClickListener {
            (requireActivity() as MainActivity).showFullFragment(
                BookmarkFragment.newInstance(book),
                BookmarkFragment::class.java.simpleName
            )
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.lin_book_detail).setOnClickListener {
            (requireActivity() as MainActivity).showFullFragment(
                SingleBookFragment.newInstance(book.bookLibraryId),
                SingleBookFragment::class.java.simpleName
            )
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.lin_remove_book).setOnClickListener {
            // The row stays disabled with the spinner showing until the observer gets a reply, so
            // repeated taps cannot send another delete meanwhile.
            progressBar.visibility = View.VISIBLE
            it.isEnabled = false
            viewModel.deleteUserFromLibrary(book.bookLibraryId, book)
        }

        view.findViewById<TextView>(R.id.txt_close).setOnClickListener { dismiss() }

        viewModel.deleteBookMutableLiveData.observe(viewLifecycleOwner) { response ->
            progressBar.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.lin_remove_book).isEnabled = true
            // A null reply or any status other than 200 counts as failure. The server's message is
            // shown when there is one, otherwise the generic failure text.
            if (response != null && response.status == 200) {
                Toast.makeText(requireContext(), R.string.removed_from_library, Toast.LENGTH_SHORT).show()
                refreshHosts()
                dismiss()
            } else {
                Toast.makeText(
                    requireContext(),
                    response?.message ?: getString(R.string.request_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun refreshHosts() {
        // Both hosts are looked up in the activity's fragment manager by the simple class name
        // they were added under. A missing or differently typed fragment is skipped by the safe
        // casts.
        val manager = requireActivity().supportFragmentManager
        (manager.findFragmentByTag(BookShelfFragment::class.java.simpleName) as? BookShelfFragment)
            ?.reload()
        val allBookmarks =
            manager.findFragmentByTag(AllBookmarksFragment::class.java.simpleName) as? AllBookmarksFragment
        // The all-bookmarks screen reloads only while it has a view.
        if (allBookmarks?.view != null)
            allBookmarks.getBookmarks()
    }

    companion object {
        private const val ARG_BOOK = "book"
        private const val ARG_POSITION = "position"

        @JvmStatic
        fun newInstance(book: LibraryBookWithBookmark, position: Int): BookShelfBottomSheetFragment =
            BookShelfBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_BOOK, book)
                    putInt(ARG_POSITION, position)
                }
            }
    }
}
