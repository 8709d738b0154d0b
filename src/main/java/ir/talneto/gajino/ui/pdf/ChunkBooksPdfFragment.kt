/*
 * Shows a book as a PDF that arrives in chunks. The view model is asked for the chunk that covers
 * selectedPage, and an observer decodes that chunk's Base64 bytes into the PDFView and records its
 * start, end and total page counts. The next and previous buttons, swipes and the seek bar all
 * move selectedPage, a 1-based book page; when it leaves the loaded range a new chunk is
 * requested, and isGettingNewChunk blocks the buttons until it arrives. Bookmarks are fetched
 * alongside each chunk and set the menu sheet's icon and whether its action adds or deletes. Every
 * page change saves the latest page, and tapping the PDF toggles a reading mode that slides the
 * controls away.
 */
package ir.talneto.gajino.ui.pdf

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.MainActivity

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.material.card.MaterialCardView

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.BookmarkList
import ir.talneto.gajino.model.data.dto.ChunkBooks
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.bookmark.BookmarkFragment
import ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksFragment
import ir.talneto.gajino.ui.bookmark.bookmarkchapter.BookmarkChapterFragment
import ir.talneto.gajino.ui.bookshelf.BookShelfFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil
import ir.talneto.gajino.widget.CircleProgressBar
import ir.talneto.gajino.widget.ProgressLayout
import ir.talneto.gajino.widget.ToolBar
import ir.talneto.gajino.widget.navigationbottom.extension.gone
import ir.talneto.gajino.widget.navigationbottom.extension.visible

import java.io.File

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

import ui.dashboard.DashboardFragment

class ChunkBooksPdfFragment : Fragment(), OnPageChangeListener, OnPageErrorListener {
    /**
     * Holds the raw PDF bytes of the most recently decoded chunk. Each chunk observer replaces it
     * before handing it to PDFView.fromBytes.
     */
    var decodedString: ByteArray? = null

    companion object {

        private const val DEFAULT_PAGE = "defaultPage"

        private const val DOCUMENT = "document"
        private const val TITLE = "title"
        private const val BOOK_LIBRARY_GRADE_FIELD_Id = "bookLibraryGradeFieldId"
        private const val BOOK_Id = "bookId"
        private const val SELECTED_CHAPTER = "selectedChapter"
        private const val IMAGE_ADDRESS="IMAGE_ADDRESS"
        private const val COLOR="color"

        @JvmStatic
        fun newInstance(
            document: Document,
            title: String,
            color: Int,
            defaultPage: Int,
            selectedChapter: Int,
            imageAddress: String,
            bookLibraryGradeFieldId: Int,
            bookId: Int = 0
        ): ChunkBooksPdfFragment {
            // Besides filling the arguments bundle, the factory writes selectedPage straight onto
            // the new instance. That value becomes the page requested by the first getChunk call
            // in onViewCreated.
            return ChunkBooksPdfFragment().apply {
                val args = Bundle().apply {
                    putSerializable(DOCUMENT, document)
                    putString(TITLE, title)
                    putInt(DEFAULT_PAGE, defaultPage)
                    putInt(BOOK_LIBRARY_GRADE_FIELD_Id, bookLibraryGradeFieldId)
                    putInt(BOOK_Id, bookId)
                    putInt(SELECTED_CHAPTER, selectedChapter)
                    putString(IMAGE_ADDRESS, imageAddress)
                    putInt(COLOR, color)
                }
                arguments = args
                // A defaultPage of -1 means no start page was given, so selectedPage keeps its
                // initial value of 1.
                if (defaultPage != -1) {
                    selectedPage = defaultPage
                }
            }
        }
    }

    private val viewModel: PdfNewViewModel by lazy {
        ViewModelProvider(this).get(PdfNewViewModel::class.java)
    }
    lateinit var document: Document
    private var defaultPage: Int? = -1
    /**
     * Set only from a received chunk, so startedPage, endPage and totalPage stay null until the
     * first chunk has loaded.
     */
    private var startedPage: Int? = null
    private var endPage: Int? = null
    private var totalPage: Int? = null
    /**
     * The 1-based page of the whole book being shown. It differs from the PDFView's page, which is
     * a 0-based index inside the loaded chunk.
     */
    private var selectedPage: Int = 1
    private var selectedChapter: Int? = 0
    /**
     * The chunk-relative page index and page count from the last onPageChanged call.
     */
    var page = 0
    var pageCount = 0
    /**
     * The chunk index that the last page change started from. Swipes add the difference from it to
     * selectedPage.
     */
    var prePage = 0
    /**
     * True while a requested chunk has not yet been delivered. The next and previous buttons
     * ignore taps while it is set.
     */
    var isGettingNewChunk = false
    private var isReadingMode = false
    private var bookLibraryGradeFieldId = 0
    private var bookId = 0
    private lateinit var pdfReaderMenuBottomSheet: PdfReaderMenuBottomSheet
    private lateinit var imageAddress:String
    private var bookmarkList: BookmarkList = BookmarkList()
    /**
     * Set to true when code has already adjusted selectedPage itself. The next onPageChanged then
     * only resets prePage instead of adding a swipe delta a second time.
     */
    var changePageFromUserClicks:Boolean? = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every argument is read with a non-null assertion, so creating this fragment without
        // newInstance throws here.
        document = arguments!!.getSerializable(DOCUMENT) as Document
        selectedChapter = arguments!!.getInt(SELECTED_CHAPTER)
        bookLibraryGradeFieldId = arguments!!.getInt(BOOK_LIBRARY_GRADE_FIELD_Id)
        bookId = arguments!!.getInt(BOOK_Id)
        imageAddress = requireArguments().getString(IMAGE_ADDRESS)!!
        // This must run before onCreateView, which reads viewModel.title and viewModel.color.
        viewModel.viewCreated(
            document = arguments!!.getSerializable(DOCUMENT) as Document?,
            title = arguments!!.getString(TITLE),
            defaultPage = arguments!!.getInt(DEFAULT_PAGE),
            bookLibraryGradeFieldId = arguments!!.getInt(BOOK_LIBRARY_GRADE_FIELD_Id),
            color = arguments!!.getInt(COLOR)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_chunk_pdf, container, false)
        rootView.findViewById<CircleProgressBar>(R.id.circleProgressBar).max = 100
        rootView.findViewById<CircleProgressBar>(R.id.circleProgressBar)
            .setStrokeWidth(UiUtil.getPx(3f))
        rootView.findViewById<ToolBar>(R.id.toolbar).title = viewModel.title
        rootView.findViewById<ToolBar>(R.id.toolbar).setTitleColor(Color.WHITE)
        rootView.findViewById<ToolBar>(R.id.toolbar)
            .setTitleTextSizeRes(R.dimen.toolbar_subtitle)
        rootView.findViewById<ToolBar>(R.id.toolbar).addRightButton(R.drawable.ic_close_white) {
            requireActivity().onBackPressed()
        }

        // Saves the starting page as the latest read page, but only when an image address was
        // passed. The user id comes from preferences, with 0 as the default.
        if(imageAddress!="")
            viewModel.setLatestBookPage(SettingHelper.getLong(context, SettingHelper.USER_ID, 0L).toInt(), viewModel.title, viewModel.defaultPage, bookId, bookLibraryGradeFieldId)

        (activity as MainActivity?)?.addOnBackPressedListener(ChunkBooksPdfFragment::class.java.simpleName) {
            // In reading mode, a back press brings the controls back and the listener returns
            // true. Otherwise portrait orientation is restored and false is returned.
            if (isReadingMode) {
                handleReadingMode()
                true
            } else {
                CommonUtils.setPortraitOrientation(activity)
                false
            }
        }

        // The alpha byte is masked off and the color is formatted as six uppercase hex digits. For
        // example, 0xFF2196F3 becomes "#2196F3". Every color except the one compared against tints
        // the progress bar and toolbar; that one color only switches the toolbar to its non-dark
        // style.
        if (String.format("#%06X", 0xFFFFFF and viewModel.color) != "#F1EFF6") {
            rootView.findViewById<CircleProgressBar>(R.id.circleProgressBar).setColor(viewModel.color)
            rootView.findViewById<ToolBar>(R.id.toolbar).setToolBarColor(viewModel.color)
        } else {
            rootView.findViewById<ToolBar>(R.id.toolbar).setDark(false)
        }
        // The retry button reruns the same viewLoaded call that ends this method.
        rootView.findViewById<ProgressLayout>(R.id.progressLayout).setOnRetryButtonListener {
            viewModel.viewLoaded()
        }
        Shadow()
            .setCornerRadius(40)
            .setBackgroundColor(context, R.color.whiteBg)
            .setAsBackgroundOf(rootView.findViewById<LinearLayout>(R.id.controllerLayout))
        setViewClickListener(rootView)
        viewModel.viewLoaded()
        return rootView
    }



    override fun onDestroy() {
        super.onDestroy()
        // Asks the runtime to collect garbage once the fragment is gone. The request is only a
        // hint and guarantees nothing.
        Runtime.getRuntime().gc()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Drops to lower rendering quality and recycles the PDFView, which releases the loaded
        // document and its rendered pages.
        view?.findViewById<PDFView>(R.id.pdfView)?.useBestQuality(false)
        view?.findViewById<PDFView>(R.id.pdfView)?.recycle()
    }
    /**
     * The book and pageNumber parameters are not forwarded. Only bookLibraryGradeFieldId,
     * pageNumber and title reach the view model.
     */
    fun onPageAddToBookmarkClicked(title: String, pageNumber: Int, book: Document?) {
        viewModel.addBookmark(
            bookLibraryGradeFieldId, pageNumber, title
        )
    }

    override fun onStop() {
        super.onStop()
        // Recycling here releases the document while the fragment is hidden. On return, the
        // observer registered in onResume receives the last chunk again and reloads it.
        view?.findViewById<PDFView>(R.id.pdfView)?.recycle()
    }

    /**
     * If selectedPage is already bookmarked, this finds the matching bookmark and offers to delete
     * it; otherwise it opens the sheet for adding one. Nothing happens until a bookmark list with
     * pageNumbers has arrived.
     */
    private fun handleBookmarkAction() {
        val pageNumbers = bookmarkList.pageNumbers ?: return
        if (pageNumbers.contains(selectedPage)) {
            val bookmarkModelList = arrayListOf<BookmarkList.BookmarkModel>()
            // When the flat bookmark list is empty, bookmarks are taken from the chapter whose id
            // matches selectedChapter. If no chapter matches, the first chapter is used.
            if (bookmarkList.bookMarks.size == 0) {
                var chapterPosition = 0
                for (i in bookmarkList.chapters.indices) {
                    if (bookmarkList.chapters[i].id == selectedChapter) {
                        chapterPosition = i
                    }
                }
                bookmarkModelList.addAll(bookmarkList.chapters[chapterPosition].bookMarks)
            } else {
                bookmarkModelList.addAll(bookmarkList.bookMarks)
            }
            // Only the first bookmark on selectedPage is offered for deletion. If none matches,
            // nothing happens.
            for (bookmarkModel in bookmarkModelList) {
                if (bookmarkModel.pageNumber == selectedPage) {
                    showDeleteBookmarkDialog(bookmarkModel.id!!)
                    return
                }
            }
        } else {
            BookMarkBottomSheetFragment
                .newInstance(viewModel.document, selectedPage)
                .show(parentFragmentManager, "BookMarkBottomSheetFragment")
        }
    }

    /**
     * Toggles reading mode over 500 ms. The toolbar moves 200 px up and the seek bar and
     * controller move 500 px down, and leaving the mode plays the same moves back to 0.
     */
    private fun handleReadingMode() {
        val set = AnimatorSet()
        if (isReadingMode) {
            isReadingMode = false
            set.playTogether(
                ObjectAnimator.ofFloat(
                    view?.findViewById<ToolBar>(R.id.toolbar),
                    "translationY",
                    -200f,
                    0f
                ).setDuration(500),

                ObjectAnimator.ofFloat(
                    view?.findViewById<RelativeLayout>(R.id.seek_bar_layout)
                    , "translationY",
                    500f,
                    0f
                )
                    .setDuration(500),
                ObjectAnimator.ofFloat(
                    view?.findViewById<LinearLayout>(R.id.controllerLayout), "translationY",
                    500f,
                    0f
                )
                    .setDuration(500)
            )
        } else {
            isReadingMode = true
            set.playTogether(

                ObjectAnimator.ofFloat(
                    view?.findViewById<ToolBar>(R.id.toolbar),
                    "translationY",
                    0f,
                    -200f
                )
                    .setDuration(500),

                ObjectAnimator.ofFloat(
                    view?.findViewById<RelativeLayout>(R.id.seek_bar_layout),
                    "translationY",
                    0f,
                    500f
                )
                    .setDuration(500),

                ObjectAnimator.ofFloat(
                    view?.findViewById<LinearLayout>(R.id.controllerLayout), "translationY",
                    0f,
                    500f
                )
                    .setDuration(500)
            )
        }
        set.start()
    }

    /**
     * Checks the app's files directory for a downloaded copy. An id of 0 gives "0.pdf", and any
     * other id gives a name like "store_42.pdf" for id 42.
     */
    private fun isBookDownloaded(bookLibraryGradeFieldId: Int): Boolean {
        val path = App.getInstance().baseContext.filesDir.absolutePath
        var filename = ""
        if (bookLibraryGradeFieldId == 0)
            filename += bookLibraryGradeFieldId
        else filename += "store_$bookLibraryGradeFieldId"
        filename += ".pdf"
        val file = File(path, filename)
        return file.exists()
    }

    /**
     * Starts fetching the chunk that contains the given book page, together with fresh bookmarks.
     * It sets the progress layout to status 0 and recycles the current document until the chunk
     * observer loads the new bytes and clears isGettingNewChunk.
     */
    private fun loadSelectedPageRelatedChunk(selectedPage: Int) {
        isGettingNewChunk = true
        viewModel.getBookmarks(bookLibraryGradeFieldId)
        viewModel.getChunk(selectedPage)
        view!!.findViewById<ProgressLayout>(R.id.progressLayout).setStatus(0)
        requireView().findViewById<PDFView>(R.id.pdfView).recycle()
    }

    /**
     * Each library screen found in the activity's fragment manager under its class's simple name
     * is told to reload. Screens that are not present are skipped.
     */
    private fun refreshLibraryFragments() {
        (requireActivity().supportFragmentManager.findFragmentByTag(
            AllBookmarksFragment::class.java.simpleName
        ))?.let {
            (it as AllBookmarksFragment).getBookmarks()
        }
        (requireActivity().supportFragmentManager.findFragmentByTag(
            BookShelfFragment::class.java.simpleName
        ))?.let {
            (it as BookShelfFragment).reload()
        }
        (requireActivity().supportFragmentManager.findFragmentByTag(
            BookmarkChapterFragment::class.java.simpleName
        ))?.let {
            (it as BookmarkChapterFragment).getBookmarkList()
        }
        (requireActivity().supportFragmentManager.findFragmentByTag(
            BookmarkFragment::class.java.simpleName
        ))?.let {
            (it as BookmarkFragment).getBookmarkList()
        }
    }

    private fun setViewClickListener(view:View){
        // The bookmark icon is set after show() is called, from whether selectedPage appears in
        // the cached page numbers. A missing list counts as not bookmarked.
        view.findViewById<AppCompatImageView>(R.id.imgMenu).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                pdfReaderMenuBottomSheet.show(
                    requireActivity().supportFragmentManager,
                    "PdfReaderMenuBottomSheet"
                )

                if ((bookmarkList.pageNumbers ?: arrayListOf<Int>()).contains(selectedPage)) {
                    pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_full)
                } else {
                    pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_empty)
                }
            }
        })

        view.findViewById<AppCompatImageView>(R.id.imageViewNextPage).setOnClickListener {
            if(isGettingNewChunk)return@setOnClickListener
            // totalPage is null until the first chunk arrives, so the button does nothing before
            // then and also on the book's last page.
            if (totalPage == null || selectedPage >= totalPage!!) return@setOnClickListener
            // selectedPage is advanced here, so the flag tells onPageChanged not to add the
            // PDFView's page delta again.
            changePageFromUserClicks = true
            selectedPage++
            view.findViewById<PDFView>(R.id.pdfView)
                .jumpTo(view.findViewById<PDFView>(R.id.pdfView).currentPage + 1)
            requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar).progress = selectedPage


            // Moving past the chunk's last page fetches the next chunk. For example, with a chunk
            // covering pages 1 to 10, going from page 10 to 11 triggers a load for page 11.
            if (selectedPage > endPage!!) {
                loadSelectedPageRelatedChunk(selectedPage)
            }
        }

        view.findViewById<AppCompatImageView>(R.id.imageViewPreviewPage).setOnClickListener {
            if(isGettingNewChunk)return@setOnClickListener
            // Stops at page 1. Going below the chunk's first page fetches the chunk that holds the
            // new page.
            if (selectedPage <= 1) return@setOnClickListener
            changePageFromUserClicks = true
            selectedPage--
            view.findViewById<PDFView>(R.id.pdfView)
                .jumpTo(view.findViewById<PDFView>(R.id.pdfView).currentPage - 1)
            requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar)
                .progress = selectedPage

            if (selectedPage < startedPage!!) {
                loadSelectedPageRelatedChunk(selectedPage)
            }
        }

        view.findViewById<AppCompatImageView>(R.id.imgRotate).setOnClickListener {
            CommonUtils.changeOrientation(requireActivity())
        }


        // A tap on the PDF shows or hides the toolbar and controls.
        view.findViewById<PDFView>(R.id.pdfView).setOnClickListener {
            handleReadingMode()
        }
    }

    /**
     * The dialog closes on the back key but not on an outside touch. Confirming only asks the view
     * model to remove the bookmark; the delete observer then reloads bookmarks and the other
     * library screens.
     */
    private fun showDeleteBookmarkDialog(bookmarkId: Int) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_delete_bookmark)
        val yesBtn = dialog.findViewById<Button>(R.id.yes)
        val noBtn = dialog.findViewById<Button>(R.id.no)
        dialog.setCanceledOnTouchOutside(false)
        yesBtn.setOnClickListener {
            viewModel.removeBookmark(bookmarkId)
            dialog.dismiss()
        }
        noBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // A fresh observer is registered on every resume. LiveData hands it the current chunk,
        // which reloads the document after onStop recycled it.
        val chunkPdfObserver=Observer<ChunkBooks> {
            chunkBook->
            if (chunkBook?.chunkBytesBase64 == null) {
                requireView().findViewById<ProgressLayout>(R.id.progressLayout).gone()
                requireView().findViewById<AppCompatTextView>(R.id.txtError).visible()
                return@Observer
            }
            requireView().findViewById<ProgressLayout>(R.id.progressLayout).visible()
            requireView().findViewById<AppCompatTextView>(R.id.txtError).gone()
            // Converts the book page into an index inside the chunk. For example, selectedPage 25
            // with a chunk starting at page 20 opens index 5.
            val realPageOnDoc = selectedPage - chunkBook.startPage
            decodedString = Base64.decode(chunkBook.chunkBytesBase64.toString(), Base64.DEFAULT)
            requireView().findViewById<PDFView>(R.id.pdfView)
                .fromBytes(decodedString)
                .defaultPage(realPageOnDoc)
                .onPageChange(this)
                .swipeHorizontal(true)
                .pageSnap(true)
                .pageFling(true)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(true)
                .nightMode(viewModel.isNightMode)
                .enableAnnotationRendering(true)
                .spacing(10)
                .onPageError(this)
                .load()
            // Status 1 is set once loading has been started. Then the chunk's page range is
            // recorded for the navigation checks.
            view!!.findViewById<ProgressLayout>(R.id.progressLayout).setStatus(1)
            startedPage = chunkBook.startPage
            endPage = chunkBook.endPage
            totalPage = chunkBook.totalBookPage

            requireView().findViewById<TextView>(R.id.textTotalViewPageNumber)
                .setText(chunkBook.totalBookPage.toString())
            requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar)
                .setMax(chunkBook.totalBookPage)

            view?.findViewById<TextView>(R.id.textViewPageNumber)?.text = "$selectedPage"
            isGettingNewChunk = false
        }
        viewModel.getChunkPdf().observe(viewLifecycleOwner, chunkPdfObserver)
    }

    /**
     * Called by the PDFView with a 0-based index inside the loaded chunk. Each call updates the
     * bookmark icon and saves selectedPage as the latest read page.
     */
    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(23)
    override fun onPageChanged(page: Int, pageCount: Int) {
        this.page = page
        this.pageCount = pageCount


        val pageNumbers = bookmarkList.pageNumbers
        if (pageNumbers != null) {
            if (pageNumbers.contains(selectedPage))
                pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_full)
            else
                pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_empty)
        }


        viewModel.setLatestBookPage(
            SettingHelper.getLong(context, SettingHelper.USER_ID, 0L).toInt(),
            viewModel.title,
            selectedPage,
            bookId,
            bookLibraryGradeFieldId
        )
        // After a button press or a chunk load, selectedPage is already correct, so only prePage
        // is moved to the new index. This makes it the baseline for the next swipe.
        if (changePageFromUserClicks== true) {
            view?.findViewById<TextView>(R.id.textViewPageNumber)?.text = "$selectedPage"
            prePage = page
            changePageFromUserClicks = false
        } else {
            // For a swipe, the change in chunk index is added to the book page. For example,
            // prePage 3 and page 4 move selectedPage from 12 to 13.
            selectedPage += (page - prePage)
            prePage = page
            view?.findViewById<TextView>(R.id.textViewPageNumber)?.text = "$selectedPage"
            requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar)
                .setProgress(selectedPage)
            // On the chunk's last index, the method returns early without reinstalling the seek
            // bar listener when page + 1 reaches totalPage.
            if (page + 1 == pageCount && (page + 1 >= totalPage!! || page + 1 < 1)) {
                return
            }
        }
        // The seek bar's minimum and its listener are set again on every page change that gets
        // this far.
        view!!.findViewById<DiscreteSeekBar>(R.id.seek_bar).min = 1
        view!!.findViewById<DiscreteSeekBar>(R.id.seek_bar)
            .setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
                override fun onProgressChanged(
                    seekBar: DiscreteSeekBar?,
                    value: Int,
                    fromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {}
                override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {


                    // A finished drag re-registers the button listeners and marks the next page
                    // change as code-driven.
                    setViewClickListener(view!!)
                    changePageFromUserClicks =true
                    setViewClickListener(view!!)
                    // One is subtracted from the seek bar value and the result is clamped to at
                    // least 1. If that page is inside the loaded chunk, the method returns without
                    // moving the PDFView.
                    selectedPage = view!!.findViewById<DiscreteSeekBar>(R.id.seek_bar).progress - 1
                    if (selectedPage <= 0) {
                        selectedPage = 1
                    }

                    if (selectedPage in (startedPage!!)..(endPage!!)) {
                        return
                    } else {
                        // Outside the chunk, the unadjusted seek value is used. For example,
                        // dragging to 25 with pages 1 to 10 loaded fetches the chunk for page 25.
                        selectedPage = seekBar?.progress!!
                        loadSelectedPageRelatedChunk(selectedPage)
                    }

                }
            })
        // Passing false lets the scroll view intercept touch events again.
        view!!.findViewById<ScrollView>(R.id.scrollview).requestDisallowInterceptTouchEvent(false)

    }

    @SuppressLint("Recycle")
    private fun slideInAnimation() {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(
                view!!.findViewById<MaterialCardView>(R.id.crdDownload), "translationY", -200f, 0f
            )
                .setDuration(500),
            ObjectAnimator.ofFloat(
                view!!.findViewById<MaterialCardView>(R.id.crdDownload), "alpha", 0f, 1f
            )
                .setDuration(500)
        )
        set.start()
    }

    @SuppressLint("Recycle")
    private fun slideOutAnimation() {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(
                view!!.findViewById<MaterialCardView>(R.id.crdDownload), "translationY", 0f, -200f
            )
                .setDuration(500),
            ObjectAnimator.ofFloat(
                view!!.findViewById<MaterialCardView>(R.id.crdDownload), "alpha", 1f, 0f
            )
                .setDuration(500)
        )
        set.start()
    }

    override fun onPageError(page: Int, t: Throwable?) {
        // Status 2 shows the no-item text. The error itself is passed on to the view model.
        view?.findViewById<ProgressLayout>(R.id.progressLayout)
            ?.setStatus(2, getString(R.string.no_item))
        viewModel.pageError(t)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet is built here because onAddBookmark reads state that exists only once the view
        // exists. The night-mode callback flips the shared flag, applies it to the PDFView and
        // invalidates the view so it redraws.
        pdfReaderMenuBottomSheet = PdfReaderMenuBottomSheet(
            onAddBookmark = {handleBookmarkAction()},
            onChangeNightMode = {
                viewModel.isNightMode = !viewModel.isNightMode
                view.findViewById<PDFView>(R.id.pdfView).setNightMode(viewModel.isNightMode)
                view.findViewById<PDFView>(R.id.pdfView).invalidate()
                view.findViewById<ProgressLayout>(R.id.progressLayout).setEmptyTextColor(
                    if (viewModel.isNightMode) R.color.white else R.color.old_lavender
                )
            }
        )
        CommonUtils.setCurrentAnalyticsScreen("PDF Viewer Fragment", ChunkBooksPdfFragment::class.java)

            // Builds the download prompt from three spans: a secondary-colored prefix, a clickable
            // download link and a secondary-colored suffix.
            val ForderadText = SpannableString("با ")
            ForderadText.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.textSecondary)),
                0,
                ForderadText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.findViewById<AppCompatTextView>(R.id.txtDownloadDesc).text = ForderadText


            val links = SpannableString(getString(R.string.download))
            links.setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    // Leaves this reader and then opens PdfNewFragment for the same book. The push
                    // is posted 100 ms later on the current looper instead of running inline, so
                    // it runs after the back press has been handled.
                    requireActivity().onBackPressed()
                    val threadHandler = Looper.myLooper()?.let { Handler(it) }
                    threadHandler?.postDelayed({
                        (requireActivity() as MainActivity).pushFullFragment(
                            PdfNewFragment.newInstance(document, viewModel.title, viewModel.color, bookLibraryGradeFieldId, bookId, 0 ,imageAddress, 0),
                            PdfNewFragment::class.java.simpleName
                        )
                    }, 100)
                }

                // Shows the link in the accent color with an underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = activity?.resources?.getColor(R.color.colorAccent)!!
                    ds.isUnderlineText = true
                }
            }, 0, links.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.findViewById<AppCompatTextView>(R.id.txtDownloadDesc).append(links)

            val RightForderadText =
                SpannableString(" کتاب در مصرف اینترنت صرفه جویی کنید")
            RightForderadText.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.textSecondary)),
                0,
                RightForderadText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.findViewById<AppCompatTextView>(R.id.txtDownloadDesc).append(RightForderadText)
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            view.findViewById<AppCompatTextView>(R.id.txtDownloadDesc)
                .movementMethod = LinkMovementMethod.getInstance()


        view.findViewById<ImageView>(R.id.imgHide).setOnClickListener {
            slideOutAnimation()
        }

        // A null result clears the cached bookmark lists and shows the empty icon. A list is
        // cached and marks the icon by whether selectedPage is among its page numbers.
        val bookmarksLiveDataObserver=Observer<BookmarkList> { tempQuizList ->
            if (tempQuizList != null) {
                bookmarkList = tempQuizList
                if (tempQuizList.pageNumbers?.contains(selectedPage) == true)
                    pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_full)
                else
                    pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_empty)
            } else {
                pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_empty)
                bookmarkList.bookMarks.clear()
                bookmarkList.chapters.clear()
                bookmarkList.pageNumbers.clear()
            }
        }
        viewModel.getBookmarksLiveData().observe(viewLifecycleOwner, bookmarksLiveDataObserver)

        // A 200 code from adding a bookmark reloads the bookmarks here and in the other library
        // screens. Any other code is ignored.
        val addBookmarkLiveDataObserver=Observer<Int> { code ->
            if (code == 200) {
                viewModel.getBookmarks(bookLibraryGradeFieldId)
                refreshLibraryFragments()
            }
        }
        viewModel.addBookmarkLiveData().observe(viewLifecycleOwner, addBookmarkLiveDataObserver)

        // Handles delete results the same way as adds.
        val deleteBookmarkLiveDataObserver=Observer<Int> { code ->
            if (code == 200) {
                viewModel.getBookmarks(bookLibraryGradeFieldId)
                refreshLibraryFragments()
            }
        }
        viewModel.deleteBookmarkLiveData().observe(viewLifecycleOwner,deleteBookmarkLiveDataObserver)

        val chunkPdfObserver=Observer<ChunkBooks> {
            chunkBook->
            if (chunkBook?.chunkBytesBase64 == null) {
                requireView().findViewById<ProgressLayout>(R.id.progressLayout).gone()
                requireView().findViewById<AppCompatTextView>(R.id.txtError).visible()
                return@Observer
            }
            requireView().findViewById<ProgressLayout>(R.id.progressLayout).visible()
            requireView().findViewById<AppCompatTextView>(R.id.txtError).gone()
            // The flag is set so the first onPageChanged after loading does not count the jump to
            // defaultPage as a swipe.
            changePageFromUserClicks = true
            isGettingNewChunk = false
            decodedString = Base64.decode(chunkBook.chunkBytesBase64.toString(), Base64.DEFAULT)
            // Unlike the observer registered in onResume, this one passes selectedPage itself as
            // the chunk index.
            requireView().findViewById<PDFView>(R.id.pdfView).fromBytes(decodedString)
                .defaultPage(selectedPage)
                .onPageChange(this)
                .swipeHorizontal(true)
                .pageSnap(true)
                .pageFling(true)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(true)
                .nightMode(viewModel.isNightMode)
                .enableAnnotationRendering(true)
                .spacing(10)
                .onPageError(this)
                .load()
            view.findViewById<ProgressLayout>(R.id.progressLayout).setStatus(1)
            startedPage = chunkBook.startPage
            endPage = chunkBook.endPage
            totalPage = chunkBook.totalBookPage
            view.findViewById<TextView>(R.id.textTotalViewPageNumber)
                .setText(chunkBook.totalBookPage.toString())
            view.findViewById<DiscreteSeekBar>(R.id.seek_bar).setMax(chunkBook.totalBookPage)
            // The page label shows selectedPage + 1 while the seek bar shows selectedPage. Both
            // are set after the chunk's total page count has become the seek bar maximum.
            view.findViewById<TextView>(R.id.textViewPageNumber)?.text = "${selectedPage + 1}"
            requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar).progress = selectedPage
        }
        viewModel.getChunkPdf().observe(viewLifecycleOwner, chunkPdfObserver)
        // The first fetches go out only after every observer is registered. The chunk requested is
        // the one for selectedPage from the factory.
        viewModel.getBookmarks(bookLibraryGradeFieldId)
        viewModel.getChunk(selectedPage)

        // A successful save of the latest page asks the dashboard, found under the tag
        // "DashboardFragment", to refresh its recent book, if that fragment exists.
        val setLatestBookPageLiveDataObserver=Observer<Boolean> {
                successful ->
            if (successful == true) {
                val dashboardFragment = requireActivity().supportFragmentManager.findFragmentByTag("DashboardFragment")
                (dashboardFragment as DashboardFragment?)?.updateRecentBook()
            }
        }
        viewModel.setLatestBookPageLiveData().observe(viewLifecycleOwner,setLatestBookPageLiveDataObserver)
    }
}
