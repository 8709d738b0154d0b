/*
 * Shows the bookmarked pages of one book, or of one chapter of it, as a list; it opens a tapped
 * bookmark in a PDF screen and deletes a bookmark after the user confirms. The first list comes
 * from the arguments written by newInstance and is shown at once. Later lists arrive through the
 * view model's bookmarkList LiveData after getBookmarkList is called; they refill the bookmarkList
 * field before the adapter is rebuilt. A confirmed delete goes to the view model, which sends the
 * removed row's position back through deleteBookmarksLiveData, and the fragment then drops that
 * row. The bookmarkList field is the one list that the adapter, the click handlers and both
 * observers read and change, so positions passed between them index into it.
 */
package ir.talneto.gajino.ui.bookmark.bookmarkchapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.MainActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.databinding.FragmentBookmarkChapterBinding
import ir.talneto.gajino.model.data.dto.BookmarkList
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.ui.bookshelf.BookShelfFragment
import ir.talneto.gajino.ui.curriculum.CurriculumFragment
import ir.talneto.gajino.ui.pdf.ChunkBooksPdfFragment
import ir.talneto.gajino.ui.pdf.PdfNewFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.UiUtil

import java.io.File
import java.util.ArrayList

import kotlin.jvm.JvmStatic

class BookmarkChapterFragment : Fragment() {
    private lateinit var bookmarkList: ArrayList<BookmarkList.BookmarkModel>
    private var chapterTitle: String? = null
    lateinit var viewModel: BookmarkChapterViewModel
    private lateinit var bookName: String
    private var bookLibraryId = 0
    private var chapterId = 0
    private var bookLibraryGradeFieldId = 0
    private var chapterPosition = -1
    private lateinit var adapter: BookmarkChapterAdapter
    private lateinit var imageAddress: String
    lateinit var binding: FragmentBookmarkChapterBinding

    /**
     * Checks for the book's PDF in the app's private files directory. Id 0 maps to "0.pdf" and any
     * other id to "store_<id>.pdf", so 42 looks for "store_42.pdf".
     */
    private fun isBookDownloaded(bookId: Int): Boolean {
        val bookName: String = if (bookId == 0) {
            bookId.toString() + ".pdf"
        } else {
            "store_$bookId.pdf"
        }
        val path = App.getInstance()
            .baseContext.filesDir.absolutePath
        val file = File(path, bookName)
        return file.exists()
    }

    /**
     * Builds a new adapter on every call and attaches it to the RecyclerView, so it also serves to
     * redraw after the observer has refilled bookmarkList. The click callbacks take their
     * positions from the adapter, and those positions index into that same list.
     */
    private fun setBookmarks() {
        val pageText = getString(R.string.page_plus_space)
        adapter = BookmarkChapterAdapter(
            pageText,
            object : BookmarkChapterAdapter.SetOnItemClickListener {
                override fun setOnItemClickListener(position: Int) {
                    val document = Document(
                        bookLibraryGradeFieldId.toLong(),
                        bookmarkList[position].title
                    )
                    // Every bookmark opened from here is marked with this document type.
                    document.documentType = 2
                    // A PDF already stored on the device opens in PdfNewFragment; otherwise
                    // ChunkBooksPdfFragment is used. Both screens get the bookmark's page number,
                    // but their parameter orders differ, so check each signature before changing
                    // the arguments.
                    if (isBookDownloaded(bookLibraryGradeFieldId)) {
                        (context as MainActivity).pushFullFragment(
                                PdfNewFragment.newInstance(
                                    document,
                                    bookName,
                                    UiUtil.formatColor("f1eff6"),
                                    bookLibraryGradeFieldId,
                                    bookLibraryId,
                                    chapterId,
                                    imageAddress,
                                    bookmarkList[position].pageNumber
                                ), PdfNewFragment::class.java.simpleName
                            )
                    } else {
                        (requireContext() as MainActivity).pushFullFragment(
                                ChunkBooksPdfFragment.newInstance(
                                    document,
                                    bookName,
                                    UiUtil.formatColor("f1eff6"),
                                    bookmarkList[position].pageNumber,
                                    chapterId,
                                    imageAddress,
                                    bookLibraryGradeFieldId,
                                    bookLibraryId
                                ), ChunkBooksPdfFragment::class.java.simpleName
                            )
                    }
                }

                // Tapping the bookmark icon only asks for confirmation. The actual removal happens
                // later, in the deleteBookmarksLiveData observer.
                override fun setOnBookmarkClickListener(position: Int) {
                    showDeleteBookmarkDialog(bookmarkList[position].id, position)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.chapterRecyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.chapterRecyclerView).adapter = adapter
        adapter.submitList(bookmarkList)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setObservers() {
        // The view model emits the position of a removed bookmark, or -1 when there is nothing to
        // remove. The row is taken out of the list and the adapter is told about that single
        // removal, so the other rows keep their places.
        viewModel.deleteBookmarksLiveData.observe(viewLifecycleOwner) {
            if (it != -1) {
                bookmarkList.removeAt(it)
                adapter.notifyItemRemoved(it)
                // The bookshelf screen is found by its class-name tag. If it is not in the
                // fragment manager, the refresh is skipped.
                val findFragmentByTag: Fragment? = requireActivity().supportFragmentManager
                        .findFragmentByTag(BookShelfFragment::class.java.simpleName)
                if (findFragmentByTag != null) {
                    (findFragmentByTag as BookShelfFragment).refreshBookmarkFragments()
                }
            }
        }
        // A null reply counts as empty, because isNullOrEmpty is true on null for both fields.
        viewModel.bookmarkList.observe(viewLifecycleOwner, Observer { baseResultBookMark ->
            if ((baseResultBookMark?.chapters.isNullOrEmpty() && baseResultBookMark?.bookMarks.isNullOrEmpty())
            ) {
                binding.progressLayout.setStatus(2, getString(R.string.no_book_found))
            } else {
                binding.progressLayout.setStatus(1)
                baseResultBookMark?.let { bookMarkList ->
                    if (bookMarkList.chapters.isNullOrEmpty() || chapterPosition <= -1) {
                        if (!bookMarkList.bookMarks.isNullOrEmpty()) {
                            this@BookmarkChapterFragment.bookmarkList.clear()
                            this@BookmarkChapterFragment.bookmarkList.addAll(bookMarkList.bookMarks)
                        }
                    } else {
                        // The chapter is found by its id, as the reply lists only the chapters that
                        // still have bookmarks; with none left the page shows its empty state.
                        this@BookmarkChapterFragment.bookmarkList.clear()
                        this@BookmarkChapterFragment.bookmarkList.addAll(
                            bookMarkList.chapters.find { it.id == chapterId }?.bookMarks.orEmpty()
                        )
                        // This status call overrides the status 1 set above, so an emptied chapter
                        // shows the no-book message instead of an empty list.
                        if (this@BookmarkChapterFragment.bookmarkList.isEmpty())
                            binding.progressLayout.setStatus(2, getString(R.string.no_book_found))
                    }
                    // Runs on every reply that has content, so the list is shown again with the
                    // refreshed contents.
                    setBookmarks()
                }
            }
        })
    }

    /**
     * The bookmark id tells the view model what to delete, and the position comes back through
     * deleteBookmarksLiveData to locate the row.
     */
    private fun showDeleteBookmarkDialog(bookmarkId: Int, position: Int) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The back key still closes the dialog, but a tap outside it does not, because of the
        // setCanceledOnTouchOutside call below.
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_delete_bookmark)
        val button_cancel = dialog.findViewById<View>(R.id.no) as Button
        val button_yes = dialog.findViewById<View>(R.id.yes) as Button
        dialog.setCanceledOnTouchOutside(false)
        button_yes.setOnClickListener {
            viewModel.removeBookmark(bookmarkId, position)
            dialog.dismiss()
        }
        button_cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every key read here must match the key newInstance writes. The integers are stored with
        // putSerializable, and getInt still reads them back as Int. CHAPTER_TITLE is written only
        // when it is not null, so it may come back null.
        bookmarkList = arguments?.getSerializable("BOOKMARK_LIST") as ArrayList<BookmarkList.BookmarkModel>
        chapterTitle = arguments?.getString("CHAPTER_TITLE")
        chapterId = arguments?.getInt("CHAPTER_ID") as Int
        bookName = arguments?.getString("BOOK_NAME") as String
        bookLibraryId = arguments?.getInt("BOOK_ID") as Int
        bookLibraryGradeFieldId = arguments?.getInt("BOOK_LIBRARY_GRADE_FIELD_ID") as Int
        chapterPosition = arguments?.getInt("CHAPTER_POSITION") as Int
        imageAddress = requireArguments().getString("IMAGE_ADDRESS")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_bookmark_chapter,
            container,
            false
        )
        // The view model is scoped to this fragment. It survives a recreation of the view, so its
        // LiveData may already hold a value when the observers are attached.
        viewModel = ViewModelProvider(this).get(BookmarkChapterViewModel::class.java)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        // Makes this fragment available to the layout as its fragment binding variable.
        binding.fragment = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen(
            "FragmentBookmarkChapter",
            BookmarkChapterFragment::class.java
        )
        requireView().findViewById<TextView>(R.id.tool_bar_title_text_view)
            .text = getString(R.string.bookmarked_pages)
        val txtTitle = requireView().findViewById<AppCompatTextView>(R.id.txtTitle)
        txtTitle.text = bookName
        if (chapterTitle != null) {
            requireView().findViewById<AppCompatTextView>(R.id.txtDescription).text = chapterTitle
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.txtDescription).visibility = View.GONE
        }
        // The list passed in the arguments is shown before any observer runs. This also sets up
        // the adapter, which the delete observer uses and which may fire at once if its LiveData
        // already holds a value.
        binding.progressLayout.setStatus(1)
        setBookmarks()
        setObservers()
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }
    }

    /**
     * Only asks the view model to reload the bookmarks for this book. The reply is handled by the
     * bookmarkList observer in setObservers.
     */
    fun getBookmarkList() {
        viewModel.getBookmarkList(bookLibraryGradeFieldId)
    }

    companion object {
        /**
         * Writes the arguments that onCreate reads back. A chapterPosition of -1 or less makes
         * replies use the book-wide bookmarks instead of one chapter's bookmarks.
         */
        @JvmStatic
        fun newInstance(
            bookmarks: ArrayList<BookmarkList.BookmarkModel>,
            chapterTitle: String?,
            bookName: String,
            bookLibraryId: Int,
            chapterId: Int,
            bookLibraryGradeFieldId: Int,
            imageAddress: String,
            chapterPosition: Int
        ): BookmarkChapterFragment {
            val fragment = BookmarkChapterFragment()
            val args = Bundle()
            args.putSerializable("BOOKMARK_LIST", bookmarks)
            if (chapterTitle != null) {
                args.putString("CHAPTER_TITLE", chapterTitle)
            }
            args.putSerializable("BOOK_NAME", bookName)
            args.putSerializable("BOOK_ID", bookLibraryId)
            args.putSerializable("CHAPTER_ID", chapterId)
            args.putSerializable("BOOK_LIBRARY_GRADE_FIELD_ID", bookLibraryGradeFieldId)
            args.putSerializable("CHAPTER_POSITION", chapterPosition)
            args.putSerializable("IMAGE_ADDRESS", imageAddress)
            fragment.arguments = args
            return fragment
        }
    }
}
