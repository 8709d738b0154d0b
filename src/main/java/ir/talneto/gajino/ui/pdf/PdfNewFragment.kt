/*
 * Shows one document in a paged PDF viewer and keeps the page labels, seek bar, bookmarks and
 * last-read page in step with it. newInstance packs the arguments and onCreate hands them to
 * PdfNewViewModel. onCreateView styles the views, wires clicks, subscribes through observeService
 * and then calls viewLoaded. From then on the view model's PdfResource events decide what is
 * visible: progress, the package prompt, or the PDF loaded from a file or from bytes. Page changes
 * come back through onPageChanged, and bookmark adds or deletes reload the bookmark list and the
 * other bookmark screens. State shared across these paths lives in bookmarkList, isReadingMode and
 * view model fields such as hasPackage, isDownloading, defaultPage and isNightMode.
 */
package ir.talneto.gajino.ui.pdf

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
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
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.PackageNeedAlertDialog
import ir.talneto.gajino.ui.bookmark.BookmarkFragment
import ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksFragment
import ir.talneto.gajino.ui.bookmark.bookmarkchapter.BookmarkChapterFragment
import ir.talneto.gajino.ui.bookshelf.BookShelfFragment
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.FailureDialog
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil
import ir.talneto.gajino.widget.CircleProgressBar
import ir.talneto.gajino.widget.ProgressLayout
import ir.talneto.gajino.widget.ToolBar

import java.io.File

import kotlin.jvm.JvmStatic

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

import ui.dashboard.DashboardFragment

/**
 * Implements the PDFView page-change and page-error listeners, so both PDF builder chains can pass
 * this fragment as their callback.
 */
class PdfNewFragment : Fragment(), OnPageChangeListener, OnPageErrorListener {

    /**
     * Built in onViewCreated. The LiveData observers that call setBookmarkIcon only deliver once
     * the view lifecycle is started, which happens after that assignment.
     */
    private lateinit var pdfReaderMenuBottomSheet: PdfReaderMenuBottomSheet
    /**
     * Read from the arguments in onCreate; its id selects whose bookmarks are fetched after every
     * add or delete.
     */
    lateinit var document: Document
    /**
     * Replaced on each bookmarks emission. pageNumbers holds 1-based pages and is always compared
     * against PDFView's 0-based currentPage + 1.
     */
    private var bookmarkList: BookmarkList = BookmarkList()
    /**
     * Only its null check is used: when present, onCreateView records the opening page as the
     * latest page straight away.
     */
    private var imageAddress: String? = null
    /**
     * Compared with chapter ids in handleBookmarkAction when there is no flat bookmark list; it is
     * 0 when the argument is absent.
     */
    private var selectedChapter: Int? = 0
    /**
     * Passed to addBookmark and setLatestBookPage. The value -999 stops onCreateView from fetching
     * bookmarks.
     */
    private var bookLibraryGradeFieldId = 0
    private var bookId = 0
    /**
     * Offset for the page labels: -1 leaves them as the PDF's own 1-based numbers, and any other
     * value is the book page shown for the PDF's first page.
     */
    var pageFromInBook: Int = -1
    /**
     * Scoped to this fragment, so its flags, such as isPackageShownOnce and defaultPage, last for
     * as long as this fragment's view model does.
     */
    private val viewModel: PdfNewViewModel by lazy {
        ViewModelProvider(this).get(PdfNewViewModel::class.java)
    }
    /**
     * Flipped only by handleReadingMode. While it is true, the back-press listener restores the
     * controls instead of leaving the screen.
     */
    private var isReadingMode: Boolean = false

    /**
     * Skips the purchase dialog when the fragment is detached or its activity is finishing, then
     * shows it on the activity's fragment manager.
     */
    private fun goToPackage() {
        if (activity != null && !requireActivity().isFinishing) {
            val dialogFragment: AlertDialog = BuyPackageDialogFragment()
            dialogFragment.show(activity?.supportFragmentManager!!, "BuyPackageDialogFragment")
        }
    }

    /**
     * Runs from the menu sheet's bookmark button. If the current 1-based page is in pageNumbers,
     * it finds that page's bookmark and asks before deleting it. Otherwise it opens the
     * add-bookmark sheet for the page. When pageNumbers is null the condition is null, so neither
     * branch runs.
     */
    private fun handleBookmarkAction() {
        val condition =
            bookmarkList.pageNumbers?.contains(requireView().findViewById<PDFView>(R.id.pdfView).currentPage + 1)
        if (condition == true) {
            val bookmarks: MutableList<BookmarkList.BookmarkModel> = ArrayList()
            if (bookmarkList.bookMarks.size == 0) {
                // without a flat bookmark list, use the bookmarks of the selected chapter
                var position = 0
                // The loop keeps the last chapter whose id matches. For chapters with ids [4, 7]
                // and selectedChapter 7, position becomes 1. With no match, position stays 0 and
                // the first chapter's bookmarks are used.
                for (i in bookmarkList.chapters.indices) {
                    if (bookmarkList.chapters[i].id == selectedChapter) {
                        position = i
                    }
                }
                val bookMarks = bookmarkList.chapters[position].bookMarks
                bookmarks.addAll(bookMarks)

            } else {
                bookmarks.addAll(bookmarkList.bookMarks)
            }
            // Because of the break, only the first bookmark found on this page is offered for
            // deletion.
            for (i in bookmarks.indices) {
                if (bookmarks[i].pageNumber == requireView().findViewById<PDFView>(R.id.pdfView).currentPage + 1) {
                    // if is bookmark remove
                    showDeleteBookmarkDialog(bookmarks[i].id)
                    break
                }
            }
        } else if (condition == false) { // if is not bookmark add
            val document: Document = viewModel.document!!
            val view = view
            val pdfView = view?.findViewById<PDFView>(R.id.pdfView)
            // Converts the 0-based current page to the 1-based number the bookmark sheet receives,
            // falling back to page 1 when the view is gone.
            val page = (pdfView?.currentPage ?: 0) + 1
            val bookMarkBottomSheetFragment = BookMarkBottomSheetFragment.newInstance(
                document,
                page
            )
            bookMarkBottomSheetFragment.show(
                parentFragmentManager,
                "BookMarkBottomSheetFragment"
            )
        }
    }

    /**
     * Tapping the PDF or pressing back in reading mode lands here. Entering reading mode slides
     * the toolbar up 200 px and the seek bar and controller down 500 px over 500 ms, while leaving
     * animates all three back to zero offset. The flag is flipped before the animation starts, so
     * a second tap mid-animation reverses direction from the start values.
     */
    private fun handleReadingMode() {
        val animatorSet = AnimatorSet()
        if (isReadingMode) {
            isReadingMode = false
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    view?.findViewById<ToolBar>(R.id.toolbar),
                    "translationY",
                    -200f,
                    0f
                ).setDuration(500),
                ObjectAnimator.ofFloat(
                    view?.findViewById<RelativeLayout>(R.id.seek_bar_layout),
                    "translationY",
                    500f,
                    0f
                ).setDuration(500),
                ObjectAnimator.ofFloat(
                    view?.findViewById<LinearLayout>(R.id.controllerLayout),
                    "translationY",
                    500f,
                    0f
                ).setDuration(500)
            )
        } else {
            isReadingMode = true
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    view?.findViewById<ToolBar>(R.id.toolbar),
                    "translationY",
                    0f,
                    -200f
                ).setDuration(500),
                ObjectAnimator.ofFloat(
                    view?.findViewById<RelativeLayout>(R.id.seek_bar_layout),
                    "translationY",
                    0f,
                    500f
                ).setDuration(500),
                ObjectAnimator.ofFloat(
                    view?.findViewById<LinearLayout>(R.id.controllerLayout),
                    "translationY",
                    0f,
                    500f
                ).setDuration(500)
            )
        }
        animatorSet.start()
    }

    private fun isBookDownloaded(bookLibraryGradeFieldId: Int): Boolean {
        val path =
            App.getInstance().baseContext.filesDir.absolutePath
        var fileName = ""
        if (bookLibraryGradeFieldId == 0) fileName += bookLibraryGradeFieldId.toString() else fileName += "store_$bookLibraryGradeFieldId"
        fileName += ".pdf"
        val file = File(path, fileName)
        return file.exists()
    }

    /**
     * Registers four observers on the view lifecycle, so they are dropped with the view and
     * re-added when onCreateView runs again.
     */
    private fun observeService(view: View) {
        viewModel.getBookmarksLiveData().observe(viewLifecycleOwner, Observer { bookmarks ->
            if (bookmarks != null) {
                bookmarkList = bookmarks
                // Refreshes the menu icon for the page on screen whenever a new bookmark list
                // arrives.
                if (bookmarks.pageNumbers != null && bookmarkList.pageNumbers!!.contains(requireView().findViewById<PDFView>(R.id.pdfView).currentPage + 1)
                ) {
                    // is bookmark
                    pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_full)
                } else {
                    // is not bookmark
                    pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_empty)
                }
            } else {
                // A null emission clears all three collections, so later checks in
                // handleBookmarkAction and onPageChanged treat every page as unmarked.
                pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_empty)
                bookmarkList.bookMarks.clear()
                bookmarkList.chapters.clear()
                bookmarkList.pageNumbers.clear()
            }
        })

        viewModel.addBookmarkLiveData().observe(viewLifecycleOwner, Observer { integer ->
            if (integer != null) {
                // Only a value of 200 reloads the bookmarks for this document and tells the other
                // bookmark and shelf screens to reload.
                if (integer == 200) {
                    viewModel.getBookmarks(document.id.toInt())
                    refreshLibraryFragments()
                }
            }
        })

        viewModel.deleteBookmarkLiveData().observe(viewLifecycleOwner, Observer { integer ->
            if (integer != null) {
                if (integer == 200) {
                    // Same as after an add: reloads the bookmarks so pageNumbers and the icon no
                    // longer show the removed page.
                    viewModel.getBookmarks(document.id.toInt())
                    refreshLibraryFragments()
                }
            }
        })

        // Main state observer; each PdfResource subtype drives the progress layout, the download
        // ring and the PDFView.
        viewModel.getLiveData().observe(viewLifecycleOwner, Observer { pdfResource ->
            if (pdfResource is PdfResource.StartLoading) {
                // INVISIBLE keeps the PDFView's layout space while the progress layout shows
                // status 0.
                view.findViewById<PDFView>(R.id.pdfView).setVisibility(View.INVISIBLE)
                view.findViewById<ProgressLayout>(R.id.progressLayout).setStatus(0)
            } else if (pdfResource is PdfResource.StopLoading) {
                // While a download is running, StopLoading changes nothing. Otherwise it reveals
                // the PDF, hides the ring and sets status 1 on the next main-loop pass after 5 ms.
                if (viewModel.isDownloading == false) {
                    view.findViewById<PDFView>(R.id.pdfView).setVisibility(View.VISIBLE)
                    view.findViewById<LinearLayout>(R.id.linearProgressBar)
                        .setVisibility(View.GONE)
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            view.findViewById<ProgressLayout>(R.id.progressLayout)
                                .setStatus(1)
                        }, 5
                    )
                }
            } else if (pdfResource is PdfResource.ShowPdfFile) {
                if (!viewModel.isDownloading) {
                    // Opens the file at viewModel.defaultPage with horizontal, snapping, flinging
                    // pages fitted to width, in the stored night mode, reporting back to
                    // onPageChanged and onPageError. It is skipped while downloading, but the seek
                    // bar and progress lines below still run.
                    view.findViewById<PDFView>(R.id.pdfView)
                        .fromFile(viewModel.pdfFile)
                        .defaultPage(viewModel.defaultPage).onPageChange(this)
                        .swipeHorizontal(true)
                        .pageSnap(true).pageFling(true)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .fitEachPage(true)
                        .nightMode(viewModel.isNightMode)
                        .enableAnnotationRendering(true)
                        .spacing(10)
                        .onPageError(this)
                        .load()
                }
                // Sets the seek bar from the page PDFView reports right now; onPageChanged later
                // sets it to page + 1 and overwrites the total label with pageCount.
                requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar).setProgress(
                    view.findViewById<PDFView>(
                        R.id.pdfView
                    ).currentPage
                )
                // Only the file branch fills the total from document.toPage; the bytes branch
                // leaves the total to onPageChanged.
                requireView().findViewById<TextView>(R.id.textTotalViewPageNumber)
                    .setText("${document.toPage}")
                view.findViewById<ProgressLayout>(R.id.progressLayout)
                    .setStatus(1)
            } else if (pdfResource is PdfResource.ShowPdfBytes) {
                // Same builder chain as the file branch, fed from viewModel.pdfBytes instead.
                if (!viewModel.isDownloading) {
                    view.findViewById<PDFView>(R.id.pdfView)
                        .fromBytes(viewModel.pdfBytes)
                        .defaultPage(viewModel.defaultPage).onPageChange(this)
                        .swipeHorizontal(true)
                        .pageSnap(true).pageFling(true)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .fitEachPage(true)
                        .nightMode(viewModel.isNightMode)
                        .enableAnnotationRendering(true)
                        .spacing(10)
                        .onPageError(this)
                        .load()
                }
                requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar).setProgress(
                    view.findViewById<PDFView>(
                        R.id.pdfView
                    ).currentPage
                )
                view.findViewById<ProgressLayout>(R.id.progressLayout)
                    .setStatus(1)
            } else if (pdfResource is PdfResource.SetPackage) {
                // Three package outcomes. An unknown (null) state shows status 1 with a retry
                // button that opens the purchase dialog. A missing package shows the buy prompt
                // and hides the PDF. A present package loads the PDF unless a download is running.
                // onResume applies the same three cases.
                if (viewModel.hasPackage == null) {
                    view.findViewById<ProgressLayout>(R.id.progressLayout).setStatus(1)
                    view.findViewById<ProgressLayout>(R.id.progressLayout).setRetryButton(getString(R.string.retry)) { goToPackage() }
                    view.findViewById<PDFView>(R.id.pdfView).setVisibility(View.GONE)
                } else if (!viewModel.hasPackage!!) {
                    view.findViewById<ProgressLayout>(R.id.progressLayout).setStatus(
                        -1,
                        getString(R.string.no_active_package)
                    )
                    view.findViewById<ProgressLayout>(R.id.progressLayout).setRetryButton(getString(
                        R.string.buy_package)
                    ) { goToPackage() }
                    // Show package alert dialog only once for each instance of PDF viewer
                    if (!viewModel.isPackageShownOnce) {
                        viewModel.isPackageShownOnce = true
                        // The dialog is shown 250 ms later on the main looper, and
                        // isPackageShownOnce is set first so repeated SetPackage events or resumes
                        // cannot queue a second one.
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                PackageNeedAlertDialog {
                                    goToPackage()
                                }.show(
                                    parentFragmentManager,
                                    "PackageNeedAlertDialog"
                                )
                            }, 250
                        )
                    }
                    view.findViewById<PDFView>(R.id.pdfView).setVisibility(View.GONE)
                } else if (!viewModel.isDownloading) {
                    viewModel.loadPdf()
                }
            } else if (pdfResource is PdfResource.UpdateDownloadProgress) {
                // Every progress event makes the ring visible and recolors it, but only values
                // from 1 to 100 move it. A 0 or out-of-range value keeps the previous fill.
                view.findViewById<LinearLayout>(R.id.linearProgressBar).setVisibility(View.VISIBLE)
                view.findViewById<ProgressLayout>(R.id.progressLayout)
                    .setStatus(1)
                view.findViewById<CircleProgressBar>(R.id.circleProgressBar)
                    .setColor(resources.getColor(R.color.default_button))
                if (pdfResource.progress in 1..100) {
                    view.findViewById<CircleProgressBar>(R.id.circleProgressBar)
                        .setProgress(pdfResource.progress)
                }
            } else if (pdfResource is PdfResource.DownloadResult) {
                // Any status text containing "406" only hides the progress views, with no reload
                // and no title change.
                if (pdfResource.status.contains("406")) {
                    view.findViewById<ProgressLayout>(R.id.progressLayout)
                        .setStatus(1)
                    view.findViewById<LinearLayout>(R.id.linearProgressBar).setVisibility(View.GONE)
                } else {
                    // A non-empty downloadResult ends with the title refreshed. A null or empty
                    // one reloads the PDF (unless still downloading), dismisses the failure dialog
                    // while the activity is alive, and reloads the bookshelf if it is in this
                    // fragment manager.
                    val downloadResult = viewModel.downloadResult
                    if (!downloadResult.isNullOrEmpty()) {
                        view.findViewById<ProgressLayout>(R.id.progressLayout)
                            .setStatus(1)
                        view.findViewById<LinearLayout>(R.id.linearProgressBar)
                            .setVisibility(View.GONE)
                        view.findViewById<ToolBar>(R.id.toolbar).setTitle(viewModel.title)
                    } else {
                        if (!viewModel.isDownloading) {
                            viewModel.loadPdf()
                        }
                        if (activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
                            FailureDialog.getInstance().dismiss()
                        }
                        if (parentFragmentManager.findFragmentByTag(BookShelfFragment::class.java.simpleName) != null) {
                            val fragment =
                                parentFragmentManager.findFragmentByTag(BookShelfFragment::class.java.simpleName)
                            (fragment as BookShelfFragment).reload()
                        }
                    }
                }
            } else if (pdfResource is PdfResource.LowRamError) {
                // The toast needs a context; dropping best quality is applied even without one.
                if (context != null) {
                    Toast.makeText(context, R.string.heap_size_error_fa, Toast.LENGTH_SHORT).show()
                }
                view.findViewById<PDFView>(R.id.pdfView)?.useBestQuality(false)
            }
        })
    }

    /**
     * Looks up four screens on the activity's fragment manager by their class simple names and
     * asks each one present to reload. Screens added under other tags, or not added, are skipped
     * silently.
     */
    private fun refreshLibraryFragments() {
        val allBookmarks =
            requireActivity().supportFragmentManager.findFragmentByTag(AllBookmarksFragment::class.java.simpleName)
        if (allBookmarks != null) {
            val allBookmarksFragment = allBookmarks as AllBookmarksFragment
            allBookmarksFragment.getBookmarks()
        }
        val bookShelf =
            requireActivity().supportFragmentManager.findFragmentByTag(BookShelfFragment::class.java.simpleName)
        if (bookShelf != null) {
            val bookShelfFragment = bookShelf as BookShelfFragment
            bookShelfFragment.reload()
        }
        val bookmarkChapter =
            requireActivity().supportFragmentManager.findFragmentByTag(BookmarkChapterFragment::class.java.simpleName)
        if (bookmarkChapter != null) {
            val bookmarkChapterFragment = bookmarkChapter as BookmarkChapterFragment
            bookmarkChapterFragment.getBookmarkList()
        }
        val bookmark =
            requireActivity().supportFragmentManager.findFragmentByTag(BookmarkFragment::class.java.simpleName)
        if (bookmark != null) {
            val bookmarkFragment = bookmark as BookmarkFragment
            bookmarkFragment.getBookmarkList()
        }
    }

    private fun setViewClickListener(view: View) {
        // Shows the menu sheet first and then sets its bookmark icon for the current page; a null
        // pageNumbers falls into the empty-icon branch.
        view.findViewById<AppCompatImageView>(R.id.imgMenu).setOnClickListener {
            pdfReaderMenuBottomSheet.show(
                requireActivity().supportFragmentManager,
                "PdfReaderMenuBottomSheet"
            )
            val condition = bookmarkList.pageNumbers?.contains(
                requireView().findViewById<PDFView>(R.id.pdfView).currentPage + 1
            )
            if (condition == true) {
                // is bookmark
                pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_full)
            } else {
                // is not bookmark
                pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_empty)
            }
        }

        // After jumpTo, onPageChanged sets the seek bar to the new 1-based page and updates the
        // labels.
        view.findViewById<AppCompatImageView>(R.id.imageViewNextPage)
            .setOnClickListener(View.OnClickListener {
                requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar)
                    .setProgress(view.findViewById<PDFView>(R.id.pdfView).getCurrentPage() + 1)
                view.findViewById<PDFView>(R.id.pdfView)
                    .jumpTo(view.findViewById<PDFView>(R.id.pdfView).getCurrentPage() + 1)
            })

        view.findViewById<AppCompatImageView>(R.id.imageViewPreviewPage)
            .setOnClickListener(View.OnClickListener {
                // Mirror of the next-page button, moving one page back.
                requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar)
                    .setProgress(view.findViewById<PDFView>(R.id.pdfView).getCurrentPage() - 1)
                view.findViewById<PDFView>(R.id.pdfView)
                    .jumpTo(view.findViewById<PDFView>(R.id.pdfView).getCurrentPage() - 1)
            })

        // Orientation changes go through CommonUtils; onResume resets the request to
        // SCREEN_ORIENTATION_USER.
        view.findViewById<AppCompatImageView>(R.id.imgRotate).setOnClickListener { CommonUtils.changeOrientation(requireActivity()) }
        // A tap on the PDF toggles reading mode.
        view.findViewById<PDFView>(R.id.pdfView).setOnClickListener { handleReadingMode() }
    }

    /**
     * Confirms before deleting a bookmark by id. A confirmed delete is reported through
     * deleteBookmarkLiveData, whose observer reloads the bookmarks and the other screens.
     */
    private fun showDeleteBookmarkDialog(id: Int) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        // The transparent window background leaves only the layout's own shape visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_delete_bookmark)
        val buttonNo: Button
        val buttonYes: Button
        buttonNo = dialog.findViewById(R.id.no)
        buttonYes = dialog.findViewById(R.id.yes)
        // The dialog closes with back or the No button, but not by touching outside it.
        dialog.setCanceledOnTouchOutside(false)
        buttonYes.setOnClickListener {
            viewModel.removeBookmark(id)
            dialog.dismiss()
        }

        buttonNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    @SuppressLint("Recycle")
    private fun slideInAnimation() {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                requireView().findViewById<MaterialCardView>(R.id.crdDownload),
                "translationY",
                -200f,
                0f
            ).setDuration(500),
            ObjectAnimator.ofFloat(
                requireView().findViewById<MaterialCardView>(R.id.crdDownload),
                "alpha",
                0f,
                1f
            ).setDuration(500)
        )
        animatorSet.start()
    }

    @SuppressLint("Recycle")
    private fun slideOutAnimation() {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                requireView().findViewById<MaterialCardView>(R.id.crdDownload),
                "translationY",
                0f,
                -200f
            ).setDuration(500),
            ObjectAnimator.ofFloat(
                requireView().findViewById<MaterialCardView>(R.id.crdDownload),
                "alpha",
                1f,
                0f
            ).setDuration(500)
        )
        animatorSet.start()
    }

    /**
     * Arguments missing from the bundle read as 0 (DEFAULT_PAGE, SELECTED_CHAPTER, BOOK_Id),
     * except PAGE_FROM_IN_BOOK, which falls back to -1 when the first newInstance overload was
     * used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument keys must match the ones written in newInstance. selectedChapter,
        // bookLibraryGradeFieldId and bookId are kept per instance.
        document = requireArguments().getSerializable(DOCUMENT) as Document
        selectedChapter = requireArguments().getInt(SELECTED_CHAPTER)
        bookLibraryGradeFieldId = requireArguments().getInt(BOOK_LIBRARY_GRADE_FIELD_Id)
        bookId = requireArguments().getInt(BOOK_Id)
        imageAddress = requireArguments().getString(IMAGE_ADDRESS)
        pageFromInBook = requireArguments().getInt(PAGE_FROM_IN_BOOK, -1)

        // The view model receives the document, title, id, starting page and color;
        // viewModel.title, defaultPage and color are read back from it in onCreateView.
        viewModel.viewCreated(
            requireArguments().getSerializable(DOCUMENT) as Document,
            requireArguments().getString(TITLE),
            requireArguments().getInt(BOOK_LIBRARY_GRADE_FIELD_Id),
            requireArguments().getInt(DEFAULT_PAGE),
            requireArguments().getInt(COLOR)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching; the fragment manager attaches the returned view.
        val view = inflater.inflate(R.layout.fragment_chunk_pdf, container, false)

        view.findViewById<CircleProgressBar>(R.id.circleProgressBar).setMax(100)
        view.findViewById<CircleProgressBar>(R.id.circleProgressBar).setStrokeWidth(UiUtil.getPx(3f))
        view.findViewById<ToolBar>(R.id.toolbar).setTitle(viewModel.title)
        view.findViewById<ToolBar>(R.id.toolbar).setTitleColor(Color.WHITE)
        view.findViewById<ToolBar>(R.id.toolbar).setTitleTextSizeRes(R.dimen.toolbar_subtitle)
        view.findViewById<ToolBar>(R.id.toolbar)
            .addRightButton(R.drawable.ic_close_white) { activity?.onBackPressed() }

        // Records the opening page for the user id stored in settings (0 when none is saved),
        // which can update the dashboard's recent book.
        if (imageAddress != null) {
            viewModel.setLatestBookPage(SettingHelper.getLong(context, SettingHelper.USER_ID, 0).toInt(),
            viewModel.title , viewModel.defaultPage, bookId, bookLibraryGradeFieldId)
        }

        (activity as MainActivity?)?.addOnBackPressedListener(PdfNewFragment::class.java.simpleName) {
            if (isReadingMode) {
                handleReadingMode()
                return@addOnBackPressedListener true
            }
            CommonUtils.setPortraitOrientation(activity)
            false
        }

        // Masking with 0xFFFFFF drops the alpha, and the format gives uppercase "#RRGGBB"; for
        // example 0xFF1A2B3C becomes "#1A2B3C". Any color other than the literal one tints the
        // ring, toolbar and progress layout, while that literal keeps the default colors and calls
        // setDark(false).
        if (String.format("#%06X", 0xFFFFFF and viewModel.color) != "#F1EFF6") {
            view.findViewById<CircleProgressBar>(R.id.circleProgressBar).setColor(viewModel.color)
            view.findViewById<ToolBar>(R.id.toolbar).setToolBarColor(viewModel.color)
            view.findViewById<ProgressLayout>(R.id.progressLayout).setProgressColor(viewModel.color)
        } else {
            view.findViewById<ToolBar>(R.id.toolbar).setDark(false)
        }
        // Retry restarts the same flow as the first viewLoaded call.
        view.findViewById<ProgressLayout>(R.id.progressLayout).setOnRetryButtonListener { viewModel.viewLoaded() }

        Shadow().setCornerRadius(40).setBackgroundColor(context, R.color.munsell_80)
            .setAsBackgroundOf(view.findViewById<LinearLayout>(R.id.controllerLayout))
        Shadow().setCornerRadius(40).setBackgroundColor(Color.WHITE)
            .setAsBackgroundOf(view.findViewById<TextView>(R.id.textViewPageNumber))
        // Listeners and observers are set up before viewLoaded, so the view model's first states
        // are handled here.
        setViewClickListener(view)
        observeService(view)
        viewModel.viewLoaded()

        // Bookmarks are fetched only for documentType 2 with an id other than -999. Otherwise
        // bookmarkList stays empty and every page shows the empty icon.
        if (document.documentType == 2 && bookLibraryGradeFieldId != -999) {
            viewModel.getBookmarks(document.id.toInt())
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests a garbage collection once the fragment is gone.
        Runtime.getRuntime().gc()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view?.findViewById<PDFView>(R.id.pdfView)?.useBestQuality(false)
        // recycle() frees the rendered pages. The PDF is loaded again here while visible, or once
        // onResume calls loadPdf.
        view?.findViewById<PDFView>(R.id.pdfView)?.recycle()
        // Reloads only while resumed, when the package is not known to be missing (null or true),
        // and when no download is running.
        if (isResumed && viewModel.hasPackage != false && !viewModel.isDownloading) {
            viewModel.loadPdf()
        }
    }

    /**
     * Forwards the chosen page and title with bookLibraryGradeFieldId; the addBookmarkLiveData
     * observer then reloads the list.
     */
    fun onPageAddToBookmarkClicked(title: String, pageNumber: Int, book: Document?) {
        viewModel.addBookmark(bookLibraryGradeFieldId, pageNumber, title)
    }

    /**
     * page is 0-based. Each change updates the labels and seek bar, stores the page as defaultPage
     * so any later reload reopens there, refreshes the bookmark icon, and saves the page as the
     * latest read.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        view?.findViewById<TextView>(R.id.textViewPageNumber)?.setText((page + 1).toString())
        requireView().findViewById<TextView>(R.id.textTotalViewPageNumber)
            .setText(pageCount.toString())
        // Resets the maximum only when the page count differs, so repeated page changes do not
        // reset the seek bar's range.
        if (requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar).getMax() != pageCount) {
            requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar).setMax(pageCount)
        }
        requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar)
            .setProgress(page + 1)
        viewModel.defaultPage = page
        val condition = bookmarkList.pageNumbers?.contains(page + 1)
        // A null pageNumbers leaves the icon as it was.
        if (condition == true) {
            // is bookmark
            pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_full)
        } else if (condition == false) {
            // is not bookmark
            pdfReaderMenuBottomSheet.setBookmarkIcon(R.drawable.ic_bookmark_empty)
        }
        viewModel.setLatestBookPage(
            SettingHelper.getLong(context, SettingHelper.USER_ID, 0).toInt(),
            viewModel.title, page, bookId, bookLibraryGradeFieldId
        )

        // Shifts the labels into book numbering. With pageFromInBook 12, page 0 and pageCount 30,
        // the label reads 12 and the total reads 12 + 30 - 1 = 41.
        if (pageFromInBook != -1) {
            val totalPage = pageCount + pageFromInBook - 1
            view?.findViewById<TextView>(R.id.textViewPageNumber)?.text =
                (pageFromInBook + page).toString()
            requireView().findViewById<TextView>(R.id.textTotalViewPageNumber).text =
                totalPage.toString()
        }
    }

    /**
     * Shows status 2 with the no-item text, then passes the error to the view model.
     */
    override fun onPageError(page: Int, throwable: Throwable?) {
        view?.findViewById<ProgressLayout>(R.id.progressLayout)
            ?.setStatus(2, getString(R.string.no_item))
        viewModel.pageError(throwable)
    }

    /**
     * Runs after every return to the screen. Because onStop recycles the PDFView, each branch that
     * calls loadPdf brings the pages back. The known-missing branch repeats the buy prompt
     * instead, and the one-time flag keeps the dialog from showing again.
     */
    override fun onResume() {
        super.onResume()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        when {
            viewModel.hasPackage == null -> {
                requireView().findViewById<ProgressLayout>(R.id.progressLayout)
                    .setStatus(1)
                if (!viewModel.isDownloading) {
                    viewModel.loadPdf()
                }
            }
            viewModel.hasPackage == false -> {
                requireView().findViewById<ProgressLayout>(R.id.progressLayout).setStatus(
                    -1,
                    getString(R.string.no_active_package)
                )
                requireView().findViewById<ProgressLayout>(R.id.progressLayout).setRetryButton(
                    getString(R.string.buy_package)
                ) { goToPackage() }
                // Show package alert dialog only once for each instance of PDF viewer
                if (!viewModel.isPackageShownOnce) {
                    viewModel.isPackageShownOnce = true
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            PackageNeedAlertDialog {
                                goToPackage()
                            }.show(
                                parentFragmentManager,
                                "PackageNeedAlertDialog"
                            )
                        }, 250
                    )
                }
                requireView().findViewById<PDFView>(R.id.pdfView).setVisibility(View.GONE)
            }
            !viewModel.isDownloading -> {
                viewModel.loadPdf()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Frees the rendered pages while the screen is not visible.
        view?.findViewById<PDFView>(R.id.pdfView)?.recycle()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen("PDF Viewer Fragment", PdfNewFragment::class.java)
        // The sheet gets two callbacks, one for the bookmark action and one that toggles night
        // mode.
        pdfReaderMenuBottomSheet = PdfReaderMenuBottomSheet({ handleBookmarkAction() },
            {
                // Flips the stored mode so later loads use it too, applies it to the current
                // PDFView, redraws it, and switches the empty-text color to match.
                viewModel.isNightMode = !viewModel.isNightMode
                view.findViewById<PDFView>(R.id.pdfView).setNightMode(viewModel.isNightMode)
                view.findViewById<PDFView>(R.id.pdfView).invalidate()
                view.findViewById<ProgressLayout>(R.id.progressLayout).setEmptyTextColor(
                    if (viewModel.isNightMode) R.color.white else R.color.old_lavender)
            })
        // After a true result from saving the latest page, refreshes the recent-book entry on the
        // dashboard if a fragment tagged "DashboardFragment" exists.
        viewModel.setLatestBookPageLiveData().observe(viewLifecycleOwner, Observer {
            if (it == true) {
                (requireActivity().supportFragmentManager.findFragmentByTag(
                    "DashboardFragment") as DashboardFragment?)
                    ?.updateRecentBook()
            }
        })

        // The seek bar holds 1-based pages, so the minimum is 1.
        requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar).min = 1
        requireView().findViewById<DiscreteSeekBar>(R.id.seek_bar)
            .setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
                override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {}
                override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {}
                // Jumps only when the finger lifts, converting back to 0-based; a progress of 5
                // jumps to index 4.
                override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {
                    requireView().findViewById<PDFView>(R.id.pdfView)
                        .jumpTo(seekBar?.progress!! - 1)
                }
            })
    }

    /**
     * Bundle keys shared by both newInstance overloads and onCreate.
     */
    companion object {
        private const val DOCUMENT = "docum6859ent"
        private const val TITLE = "title"
        private const val COLOR = "color"
        private const val DEFAULT_PAGE = "defaultPage"
        private const val BOOK_LIBRARY_GRADE_FIELD_Id = "bookLibraryGradeFieldId"
        private const val BOOK_Id = "bookId"
        private const val SELECTED_CHAPTER = "selectedChapter"
        private const val IMAGE_ADDRESS = "IMAGE_ADDRESS"
        private const val PAGE_FROM_IN_BOOK = "pageFromInBook"

        /**
         * Variant without a page offset, so pageFromInBook reads as -1. Because the defaulted
         * bookId comes before required parameters, callers need named arguments to leave it out.
         */
        @JvmStatic
        fun newInstance(
            document: Document,
            title: String,
            color: Int,
            bookLibraryGradeFieldId: Int,
            bookId: Int = 0,
            selectedChapter: Int,
            imageAddress: String?,
            defaultPage: Int
        ): PdfNewFragment {
            val pdfFragment = PdfNewFragment()
            val bundle = Bundle()
            bundle.putSerializable(DOCUMENT, document)
            bundle.putString(TITLE, title)
            bundle.putInt(BOOK_LIBRARY_GRADE_FIELD_Id, bookLibraryGradeFieldId)
            bundle.putInt(BOOK_Id, bookId)
            bundle.putInt(DEFAULT_PAGE, defaultPage)
            bundle.putInt(SELECTED_CHAPTER, selectedChapter)
            bundle.putString(IMAGE_ADDRESS, imageAddress)
            bundle.putInt(COLOR, color)

            pdfFragment.arguments = bundle
            return pdfFragment
        }

        /**
         * Same as the other overload but also stores pageFromInBook, which turns on the
         * book-numbered page labels in onPageChanged.
         */
        fun newInstance(
            document: Document,
            title: String,
            color: Int,
            bookLibraryGradeFieldId: Int,
            bookId: Int = 0,
            selectedChapter: Int,
            imageAddress: String?,
            defaultPage: Int,
            pageFromInBook: Int
        ): PdfNewFragment {
            val pdfFragment = PdfNewFragment()
            val bundle = Bundle()
            bundle.putSerializable(DOCUMENT, document)
            bundle.putString(TITLE, title)
            bundle.putInt(BOOK_LIBRARY_GRADE_FIELD_Id, bookLibraryGradeFieldId)
            bundle.putInt(BOOK_Id, bookId)
            bundle.putInt(DEFAULT_PAGE, defaultPage)
            bundle.putInt(SELECTED_CHAPTER, selectedChapter)
            bundle.putString(IMAGE_ADDRESS, imageAddress)
            bundle.putInt(COLOR, color)
            bundle.putInt(PAGE_FROM_IN_BOOK, pageFromInBook)

            pdfFragment.arguments = bundle
            return pdfFragment
        }
    }
}
