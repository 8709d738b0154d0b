/*
 * Shows one library book: a header with its title, series, grade field, authors, cover and like
 * counts, plus a list of its chapters. The book ids, title and cover address arrive as arguments
 * set by newInstance and read in onCreate. onViewCreated starts both requests on
 * BookChapterViewModel and observes its two LiveData fields. The chapter result moves the progress
 * layout between loading, error and success. A chapter tap opens a PDF fragment in MainActivity,
 * and which one depends on whether a matching PDF file exists in the app's files directory.
 */
package ir.talneto.gajino.ui.bookchapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.MainActivity
import com.squareup.picasso.Picasso
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.databinding.FragmentBookChapterBinding
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.model.data.dto.LibraryChapter
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.pdf.ChunkBooksPdfFragment
import ir.talneto.gajino.ui.pdf.PdfNewFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.RoundedCornersTransform
import ir.talneto.gajino.util.UiUtil
import ir.talneto.gajino.widget.CustomProblemReport
import java.io.File

class BookChapterFragment : BaseFragment() {

    private var libraryBookGradeFieldID: Int = 0
    private var libraryBookID: Int = 0
    private lateinit var libraryBookTitle: String
    lateinit var imageAddress: String

    lateinit var binding: FragmentBookChapterBinding
    lateinit var viewModel: BookChapterViewModel

    /**
     * Looks in the app's files directory for "<gradeFieldId>.pdf" when libraryBookGradeFieldID is
     * 0, and for "store_<gradeFieldId>.pdf" otherwise. For an id of 12 it checks store_12.pdf.
     */
    private fun isBookDownloaded(book: LibraryChapter): Boolean {
        val path = App.getInstance().baseContext.filesDir.absolutePath
        return if (libraryBookGradeFieldID == 0)
            File(path, libraryBookGradeFieldID.toString() + ".pdf").exists()
        else
            File(path, "store_" + libraryBookGradeFieldID.toString() + ".pdf").exists()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FRAGMENT_ID = MainActivity.ID_HOME
        // The casts to Int and String throw if an argument is missing, so the fragment must be
        // created through newInstance.
        libraryBookGradeFieldID = arguments?.getSerializable(ARG_GRADE_FIELD_ID) as Int
        libraryBookID = arguments?.getSerializable(ARG_BOOK_ID) as Int
        CustomProblemReport.setContentId(libraryBookID)
        libraryBookTitle = arguments?.getSerializable(ARG_BOOK_TITLE) as String
        imageAddress = requireArguments().getString(IMAGE_ADDRESS)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_book_chapter, container, false)
        // ViewModelProvider(this) scopes the view model to the fragment, so it survives view
        // recreation for as long as the fragment lives.
        viewModel = ViewModelProvider(this).get(BookChapterViewModel::class.java)
        binding.viewModel = viewModel

        // Setting the lifecycle owner lets LiveData bound in the layout update the views.
        binding.lifecycleOwner = this
        binding.fragment = this

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CommonUtils.setCurrentAnalyticsScreen("FragmentBookChapter", BookChapterFragment::class.java)

        val toolBarTitleTextView = requireView().findViewById<TextView>(R.id.tool_bar_title_text_view)
        toolBarTitleTextView.text = libraryBookTitle

        // Both requests run at the same time. Their results arrive through the LiveData fields
        // observed below, in either order.
        viewModel.getChapterList(libraryBookID)
        viewModel.getLibraryBookInfo(libraryBookID)

        // 0: loading, 1: success, 2: error
        binding.progressLayout.setStatus(0)

        // Both a null list, which is posted on a failed or empty response, and an empty list end
        // in the error state with the no_book_found message. Only a non-empty list reaches
        // setChapters.
        viewModel.chapterList.observe(viewLifecycleOwner, Observer { chaptersList ->

            if (chaptersList == null || chaptersList.isEmpty()){
                binding.progressLayout.setStatus(2,context?.getString(R.string.no_book_found))
                return@Observer
            }

            binding.progressLayout.setStatus(1)
            setChapters(chaptersList)
        })

        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }

        // A null value, which is posted when the request fails, leaves the header untouched.
        viewModel.libraryBookInfo.observe(viewLifecycleOwner, Observer { bookInfo ->
            if (bookInfo != null) {

                binding.bookTitleTxt.text = bookInfo.fullDetail.bookTitle
                binding.seriesTxt.text = getString(R.string.series_x, bookInfo.fullDetail.seriesTitle)
                binding.gradeFieldTxt.text = bookInfo.fullDetail.gradeFieldTitle

                val authors = ArrayList<String>()

                for (author in bookInfo.authors) {
                    authors.add(author.authorFullName)
                }

                // Author names are joined in order with the separator string, so two authors show
                // as the first name, the separator, then the second name.
                binding.authorsTxt.text = TextUtils.join("\u060c ", authors)

                // The cover is loaded from the imageAddress argument, not from bookInfo. fit waits
                // until the image view has its size before loading, and the corners are rounded
                // with the radius from UiUtil.getPx(10f).
                Picasso.get()
                        .load(imageAddress)
                        .transform(RoundedCornersTransform(UiUtil.getPx(10f), 0))
                        .fit()
                        .centerCrop()
                        .into(binding.imgBookCover)

                binding.likeDislike.initData(bookInfo.fullDetail.bookLibraryId,bookInfo.likeDislike.likeCount,bookInfo.likeDislike.isUserLiked,bookInfo.likeDislike.isUserDisLiked)
            }

        })
    }

    /**
     * Builds a fresh adapter on each call, so each new chapter list replaces the previous adapter
     * instead of being diffed against it.
     */
    private fun setChapters(chapterList: List<LibraryChapter>) {
        val adapter = BookChapterAdapter { chapter ->

            val document = Document(libraryBookGradeFieldID, chapter.title)
            document.documentType = 2
            val mainBookColor = UiUtil.formatColor("f1eff6")

            // A downloaded book opens PdfNewFragment directly; otherwise ChunkBooksPdfFragment is
            // shown with the same chapter data. Both branches cast the host to MainActivity, so
            // the fragment must live inside it.
            if (isBookDownloaded(chapter)) {
                (context as MainActivity).showFullFragment(PdfNewFragment.newInstance(document, chapter.title, mainBookColor,
                        libraryBookGradeFieldID, chapter.bookLibraryId, chapter.id,imageAddress, chapter.fromPageInPdf),
                        PdfNewFragment::class.java.simpleName)
            } else {
                (requireActivity() as MainActivity).showFullFragment(ChunkBooksPdfFragment.newInstance(document,
                        chapter.title,
                        mainBookColor,
                        chapter.fromPageInPdf,
                        chapter.id,imageAddress,
                        libraryBookGradeFieldID,
                        chapter.bookLibraryId), ChunkBooksPdfFragment::class.java.simpleName)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.chapter_recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.chapter_recycler_view).adapter = adapter
        adapter.submitList(chapterList)
    }

    companion object {
        private const val ARG_GRADE_FIELD_ID = "libraryBookGradeFieldID"
        private const val ARG_BOOK_ID = "libraryBookID"
        private const val ARG_BOOK_TITLE = "libraryBookTitle"
        private const val IMAGE_ADDRESS = "IMAGE_ADDRESS"
        /**
         * Stores every value with putSerializable under the keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(libraryBookGradeFieldID: Int, libraryBookID: Int, libraryBookTitle: String, imageAddress: String): BookChapterFragment {
            val fragment = BookChapterFragment()
            val args = Bundle()
            args.putSerializable(ARG_GRADE_FIELD_ID, libraryBookGradeFieldID)
            args.putSerializable(ARG_BOOK_ID, libraryBookID)
            args.putSerializable(ARG_BOOK_TITLE, libraryBookTitle)
            args.putSerializable(IMAGE_ADDRESS, imageAddress)
            fragment.arguments = args
            return fragment
        }
    }
}
