/*
 * Holds the data for the educational status screen: the user's desk books, the summary of the last
 * exam, and the chapter percentages of one book. Each loading method enqueues one Retrofit call
 * and sets its LiveData from the callback. The chosen book id lives in the SavedStateHandle:
 * setQuery writes it, and selectedBookId emits it again after the process is recreated. Loading
 * that book's chapter chart is left to the caller through getExamChapterPercentForChart.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.Book
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.data.entity.planning.ExamChapterPercentResult
import ir.talneto.gajino.model.data.entity.planning.LastExamResult
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.ui.planningservice.PlanningReportService

/**
 * The user's books, the summary of the last exam and the per-chapter results of the chosen book.
 * The book whose chapter detail was opened is kept in the saved state.
 */
class PlanningServiceEducationalStatusViewModel(private val savedStateHandle: SavedStateHandle) :
    ViewModel() {

    /**
     * null when the request fails or returns no result.
     */
    private val _books = MutableLiveData<List<Book>?>()
    val books: LiveData<List<Book>?> get() = _books

    private val _lastExamResult = MutableLiveData<LastExamResult?>()
    val lastExamResult: LiveData<LastExamResult?> get() = _lastExamResult

    /**
     * Both callbacks post a list, so the loader never sets null here.
     */
    private val _examChapterPercent = MutableLiveData<List<ExamChapterPercentResult>>()
    val examChapterPercent: LiveData<List<ExamChapterPercentResult>> get() = _examChapterPercent

    /**
     * getLiveData returns the value stored under the key. Until setQuery has been called it holds
     * no value, and observers are not notified.
     */
    val selectedBookId: LiveData<Int> = savedStateHandle.getLiveData(SELECTED_BOOK_ID)

    fun setQuery(bookId: Int) {
        // Writing through the handle both updates selectedBookId and keeps the id in the saved
        // state.
        savedStateHandle[SELECTED_BOOK_ID] = bookId
    }

    /** The books on the user's desk, as the chips show them. */
    fun getDeskBooks() {
        UserEducationService.getInstance().webService.getDeskBooksWithChapters(1)
            .enqueue(object : WebResponseCallback<List<DeskBookModel>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<List<DeskBookModel>>) {
                    // Copies only id, title, icon URL and color code from each DeskBookModel into
                    // a Book, widening bookId to Long. A null result yields null, the same as a
                    // failure.
                    _books.value = response.result?.map { desk ->
                        Book().apply { id = desk.bookId.toLong(); title = desk.title; iconURL = desk.iconURL; colorCode = desk.colorCode }
                    }
                }

                override fun onFailure() {
                    _books.value = null
                }
            })
    }

    fun getLastExamResultSummery() {
        PlanningReportService.instance.webService.getLastExamResultSummery(1)
            .enqueue(object : WebResponseCallback<LastExamResult>(App.getInstance()) {
                override fun onResponse(response: WebResponse<LastExamResult>) {
                    _lastExamResult.value = response.result
                }

                override fun onFailure() {
                    _lastExamResult.value = null
                }
            })
    }

    /** Posts an empty list when the book has no exam or the request fails. */
    fun getExamChapterPercentForChart(bookId: Long) {
        PlanningReportService.instance.webService.getExamChapterPercentForChart(1, bookId)
            .enqueue(object : WebResponseCallback<List<ExamChapterPercentResult>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<List<ExamChapterPercentResult>>) {
                    // Wraps the result in a new ArrayList and turns a null result into an empty
                    // list.
                    _examChapterPercent.value = ArrayList(response.result ?: emptyList())
                }

                override fun onFailure() {
                    // A failure posts the same empty list as a book that has no exams.
                    _examChapterPercent.value = ArrayList()
                }
            })
    }

    companion object {
        /**
         * Key of the chosen book in the saved state.
         */
        private const val SELECTED_BOOK_ID = "selectedBookId"
    }
}
