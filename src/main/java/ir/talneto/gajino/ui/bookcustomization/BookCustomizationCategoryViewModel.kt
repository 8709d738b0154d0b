/*
 * Fetches book categories and book lists from the remote web service and exposes each result as
 * LiveData for the book customization screens. Each fetch method enqueues a call, and its callback
 * writes the result into that method's own MutableLiveData, or writes null on failure. Observers
 * can therefore tell a failed load from a loaded one. All book-list requests use getBooksByTags
 * with a first argument of 3; they differ only in series id and tag list, and each feeds a
 * separate LiveData. The display mode is kept in the SavedStateHandle so that it can be restored
 * with the saved state.
 */
package ir.talneto.gajino.ui.bookcustomization

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.bookcategory.BookCategory
import ir.talneto.gajino.model.data.entity.bookcategory.BookResultByCategory
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class BookCustomizationCategoryViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The backing fields are private, but the public getters return them typed as MutableLiveData
     * rather than LiveData.
     */
    private val _bookCategory = MutableLiveData<ArrayList<BookCategory>?>()
    private val _bookResultByCategory = MutableLiveData<ArrayList<BookResultByCategory>?>()

    private val _allBookResult = MutableLiveData<ArrayList<BookResultByCategory>?>()
    val allBookResult: MutableLiveData<ArrayList<BookResultByCategory>?>
    get() = _allBookResult
    /**
     * Passes series id -1 and an empty tag list, the same values getBooksByTags uses when called
     * with no series and no selected categories.
     */
    fun getAllBooks() {
        UserEducationService.getInstance().webService.getBooksByTags(
            3,
            -1,
            arrayListOf()
        )
            .enqueue(object : WebResponseCallback<ArrayList<BookResultByCategory>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ArrayList<BookResultByCategory>>?) {
                    // A null response leaves the last value in place, and no observer is notified.
                    if (response != null) {
                        // LiveData.setValue must be called on the main thread, so this relies on
                        // the callback being delivered there.
                        _allBookResult.value = response.result
                    }
                }

                override fun onFailure() {
                    // Null marks a failed request, which observers can tell apart from an empty
                    // list.
                    _allBookResult.value = null
                }
            })
    }

    val bookCategory : MutableLiveData<ArrayList<BookCategory>?>
        get() = _bookCategory


    /**
     * The result feeds bookCategory, and a failed request sets it to null.
     */
    fun getBookLibraryTags() {
        UserEducationService.getInstance().webService.getBookLibraryTags(1)
            .enqueue(object :
                WebResponseCallback<ArrayList<BookCategory>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ArrayList<BookCategory>>?) {
                    if (response != null) {
                        _bookCategory.value = response.result
                    }
                }

                override fun onFailure() {
                    _bookCategory.value = null
                }
            })
    }

    val bookResultByCategory : MutableLiveData<ArrayList<BookResultByCategory>?>
    get() = _bookResultByCategory

    private val _allBookResultInSeries = MutableLiveData<ArrayList<BookResultByCategory>?>()
    val allBookResultInSeries: MutableLiveData<ArrayList<BookResultByCategory>?>
        get() = _allBookResultInSeries

    /**
     * This is the same request as getAllBooks but with the given series id;
     * AllBookInSeriesFragment observes allBookResultInSeries and uses only its first entry.
     */
    fun getBooksBySeriesId(seriesId: Long) {
        UserEducationService.getInstance().webService.getBooksByTags(
            3,
            seriesId,
            arrayListOf()
        )
            .enqueue(object : WebResponseCallback<ArrayList<BookResultByCategory>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ArrayList<BookResultByCategory>>?) {
                    if (response != null) {
                        _allBookResultInSeries.value = response.result
                    }
                }

                override fun onFailure() {
                    _allBookResultInSeries.value = null
                }
            })
    }

    /**
     * The series id defaults to -1, as in getAllBooks, and the selected category ids are sent as
     * the tag list. The result goes into bookResultByCategory, kept apart from allBookResult and
     * allBookResultInSeries, so each caller observes only its own request.
     */
    fun getBooksByTags(selectedCategoryIds: ArrayList<Int>, seriesId: Long = -1) {
        UserEducationService.getInstance().webService.getBooksByTags(
                3,
                seriesId,
                selectedCategoryIds
            )
            .enqueue(object : WebResponseCallback<ArrayList<BookResultByCategory>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ArrayList<BookResultByCategory>>?) {
                    if (response != null) {
                        _bookResultByCategory.value = response.result
                    }
                }

                override fun onFailure() {
                    _bookResultByCategory.value = null
                }
            })
    }

    /**
     * Reads "showMode" from the saved state; it holds no value until setShowMode is called or a
     * saved value is restored.
     */
    private val _showMode:
            LiveData<BookCustomizationCategoryFragment.ShowMode> =
        savedStateHandle.getLiveData("showMode")

    val showMode: LiveData<BookCustomizationCategoryFragment.ShowMode>
        get() = _showMode

    fun setShowMode(showMode: BookCustomizationCategoryFragment.ShowMode) {
        // Writing through the handle notifies showMode observers and stores the value for
        // restoration, so ShowMode must be a type that a Bundle can hold.
        savedStateHandle["showMode"] = showMode
    }
}
