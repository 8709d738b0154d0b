/*
 * Holds the state of a self-exam setup screen in LiveData and runs its server calls. The screen
 * reads the question count, the fetched books, the picked books, the exam in progress and the save
 * result through read-only getters, and changes them through the other public methods. Saving is a
 * two-step chain: a chapter save returns an ExamSettings, and saveExamSettings then posts the
 * question setup under that setting's id. Whichever step fails, the save result becomes -1, and a
 * full success posts the id the server returns.
 */
package ir.talneto.gajino.ui.selfexam

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.data.dto.ExamSettings
import ir.talneto.gajino.model.remote.api.ExamService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

import retrofit2.Call

class SelfExamViewModel : ViewModel() {

    /**
     * Result of the save chain; -1 at start and after any failed or empty step, otherwise the
     * server's value.
     */
    private val _saveSettingsLiveData = MutableLiveData(-1L)
    /**
     * Starts at -1 and is only exposed read-only through getActivePackage.
     */
    private val _activePackage = MutableLiveData(-1L)
    /**
     * Starts at 5; the step methods keep it within 5..50, but updateQuestions can set any value.
     */
    private val _questionCount = MutableLiveData(5)
    private val _books = MutableLiveData<List<DeskBookModel>>()
    /**
     * Stays null until the first updateSelectedBook call.
     */
    private val _selectedBooks = MutableLiveData<List<DeskBookModel>>()
    private val _inProgressExam = MutableLiveData<Long>()

    /**
     * Walks the selected books in order and collects the ids of their checked chapters; books with
     * checked chapters [3] and [7, 8] give [3, 7, 8]. The !! throws if updateSelectedBook has
     * never run.
     */
    private fun getSelectedLessonIds(): List<Long> {
        val selectedLessonIds = ArrayList<Long>()
        val books = _selectedBooks.value!!
        books.forEach { book ->
            book.chapters.forEach {
                if (it.checked)
                    selectedLessonIds.add(it.id)
            }
        }
        return selectedLessonIds
    }

    /**
     * At 5 nothing changes, so the count never drops below its starting value.
     */
    fun decreaseQuestions() {
        val count = _questionCount.value!!
        if (count > 5)
            _questionCount.value = _questionCount.value!! - 1
    }

    fun getActiveExam() {
        val call: Call<WebResponse<Long>> = ExamService.getInstance().webService.getActiveExam(
            1
        )
        call.enqueue(object : WebResponseCallback<Long>(App.getInstance()) {
            override fun onFailure() {
                _inProgressExam.value = null
            }

            override fun onResponse(response: WebResponse<Long>?) {
                // A missing response or result keeps the previous value, and observers are not
                // notified.
                if (response == null || response.result == null)
                    return
                else
                    _inProgressExam.value = response.result
            }
        })

    }

    fun getActivePackage(): LiveData<Long> {
        return _activePackage
    }

    fun getBooks(): MutableLiveData<List<DeskBookModel>> {
        return _books
    }

    /**
     * Fetches the books with their chapters; on failure observers receive null, so they must
     * handle a null list.
     */
    fun getDeskBooksWithChapters() {
        val call: Call<WebResponse<List<DeskBookModel>?>> = ExamService.getInstance().webService.getDeskBooksWithChaptersForExam(
            1
        )
        call.enqueue(object : WebResponseCallback<List<DeskBookModel>?>(App.getInstance()) {
            override fun onFailure() {
                _books.value = null
            }

            override fun onResponse(response: WebResponse<List<DeskBookModel>?>) {
                // Turning a null result into an empty list keeps the cast below from failing and
                // gives observers an empty list instead of null.
                if (response.result == null) {
                    response.result = ArrayList<DeskBookModel>()
                }

                // Books are shown in reverse of the server's order
                _books.setValue((response.result as List<DeskBookModel>).asReversed())
            }
        })
    }

    fun getInProgressExam(): LiveData<Long> {
        return _inProgressExam
    }

    fun getQuestionCount(): LiveData<Int> {
        return _questionCount
    }

    fun getSaveSettingsLiveData(): LiveData<Long> {
        return _saveSettingsLiveData
    }

    fun getSelectedBooks(): LiveData<List<DeskBookModel>> {
        return _selectedBooks
    }

    fun increaseQuestions() {
        val count = _questionCount.value!!
        // Steps up only below 50, so the count stays at 50 or less.
        if (count < 50)
            _questionCount.value = _questionCount.value!! + 1
    }

    /**
     * First step of the save chain, sending the checked chapter ids under "chapters". A returned
     * setting is handed to saveExamSettings, and a failure or a missing setting sets -1.
     */
    fun saveExamChapterSettings() {
        val data = HashMap<String, Any?>()
        // run only fills the map; let ignores that result and builds the call, so the body already
        // holds "chapters".
        val call: Call<WebResponse<ExamSettings>> = run { data["chapters"] = getSelectedLessonIds() }.let {
            ExamService.getInstance().webService.saveChapterSetting(
                1,
                PostRequest.getRequestBody(data)
            )
        }
        call.enqueue(object : WebResponseCallback<ExamSettings>(App.getInstance()) {
            override fun onFailure() {
                _saveSettingsLiveData.value = -1L
            }

            override fun onResponse(response: WebResponse<ExamSettings>) {
                response.result?.let {
                    saveExamSettings(
                       it
                    )
                } ?: run {
                    _saveSettingsLiveData.value = -1L
                }
            }

        })
    }

    /**
     * Same chain as saveExamChapterSettings, but the chapter ids come from the caller and the body
     * also carries "examRoute".
     */
    fun saveExamChapterSettingsForPlanningService(chapterIds: ArrayList<Int>){
        val data = HashMap<String, Any?>()
        data["chapters"] = chapterIds
        data["examRoute"] = 3
        // A new save starts without a setting, so an observer added now does not get the last one.
        _saveSettingsLiveData.value = -1L
        // This run stores the same list again, so the map is unchanged.
        val call: Call<WebResponse<ExamSettings>> = run { data["chapters"] = chapterIds }.let {
            ExamService.getInstance().webService.saveChapterSetting(
                1, PostRequest.getRequestBody(data)
            )
        }
        call.enqueue(object : WebResponseCallback<ExamSettings>(App.getInstance()) {
            override fun onFailure() {
                _saveSettingsLiveData.value = -1L
            }

            override fun onResponse(response: WebResponse<ExamSettings>) {
                response.result?.let {
                    saveExamSettings(
                        it
                    )
                } ?: run {
                    _saveSettingsLiveData.value = -1L
                }
            }
        })
    }

    /**
     * Second step: posts settingId, questionCount and one type and one difficulty per question. A
     * count of 7 gives seven 10s and seven 2s.
     */
    fun saveExamSettings(examSettings: ExamSettings) {
        // One difficulty entry (2) per question
        val difficulties = ArrayList<Int>()
        repeat(getQuestionCount().value!!) {
            difficulties.add(2)
        }

        // One question type entry (10) per question
        val questionTypes = ArrayList<Int>()
        repeat(getQuestionCount().value!!) {
            questionTypes.add(10)
        }

        val data = HashMap<String, Any?>()
        // The run blocks only fill data; let builds the request once all four keys are set.
        val call: Call<WebResponse<Long>> = run { data["settingId"] = examSettings.id }.run {
            data["questionCount"] = getQuestionCount().value!!
            data["questionTypes"] = questionTypes
            data["questionDifficulties"] = difficulties
        }.let {
            ExamService.getInstance().webService.saveExamSetting(
                1,
                PostRequest.getRequestBody(data)
            )
        }
        call.enqueue(object : WebResponseCallback<Long>(App.getInstance()) {
            override fun onFailure() {
                _saveSettingsLiveData.value = -1L
            }

            override fun onResponse(response: WebResponse<Long>) {
                // The result is stored as-is, so a missing result gives null rather than -1.
                _saveSettingsLiveData.value = response.result
            }

        })
    }

    /**
     * Skips the 5..50 bounds that the step methods keep.
     */
    fun updateQuestions(count: Int) {
        _questionCount.value = count
    }

    /**
     * A checked book is added unless a book with the same bookId is already there, and an
     * unchecked one is removed by bookId. After the first call this edits the very list held by
     * _selectedBooks.
     */
    fun updateSelectedBook(book: DeskBookModel) {
        val tempList = (_selectedBooks.value ?: ArrayList<DeskBookModel>()) as ArrayList<DeskBookModel>
        if (book.isChecked) {
            if ((tempList
                    .filter { selectedBook ->
                        selectedBook.bookId == book.bookId
                    }).isEmpty()
            ) {
                tempList.add(book)
            }
        } else {
            // Removing while iterating may throw; the removal has already happened by then
            try {
                tempList.forEachIndexed { index, selectedBook ->
                    if (selectedBook.bookId == book.bookId)
                        tempList.removeAt(index)
                }
            } catch (e: Exception) {
            }
        }
        // Setting the same list object again still notifies observers of the change.
        _selectedBooks.value = tempList

    }
}
