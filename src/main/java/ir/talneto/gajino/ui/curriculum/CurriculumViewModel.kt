/*
 * Holds the curriculum screen's state by fetching desk books with chapters, desk events, the
 * user's last active package and per-book chapter attainments from remote services, and publishing
 * each result through LiveData. The package lookup needs a grade field id from settings; when none
 * is stored, the base user info is fetched and saved first, and the chain continues to the package
 * lookup from there. Attainments are loaded only when a book asks for them and are merged into
 * that book's chapters. The matching entry in the books list is then updated and the list
 * re-emitted so observers redraw.
 */
package ir.talneto.gajino.ui.curriculum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.BookChapter
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.data.dto.DeskEvent
import ir.talneto.gajino.model.data.dto.DeskEventSingle
import ir.talneto.gajino.model.data.dto.Package
import ir.talneto.gajino.model.data.dto.User
import ir.talneto.gajino.model.data.dto.UserAttainment
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.AuthorizationService
import ir.talneto.gajino.model.remote.api.PackageApi
import ir.talneto.gajino.model.remote.api.PackageService
import ir.talneto.gajino.model.remote.api.UserEducationApi
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.util.CommonUtils

import retrofit2.Call

class CurriculumViewModel: ViewModel() {

    var lastSelectedBook: DeskBookModel? = null
    var lastLearnBookSelectedId: Int?= null
    var lastLearnVideoPlayedUrl: String?= null
    var lastBookChapterSelected:Long?= null
    val hasPackage = MutableLiveData<Boolean>()

    /**
     * Backing list for books; updateBooks changes its elements in place and sets the same list
     * again so observers are notified.
     */
    private val _books = MutableLiveData<List<DeskBookModel>>()
    private val _item = MutableLiveData<List<BookChapter>>()

    val item: LiveData<List<BookChapter>>
        get() = _item

    private val _events = MutableLiveData<List<DeskEventSingle>>()

    val events: LiveData<List<DeskEventSingle>>
        get() = _events

    private var _expiredPackage = MutableLiveData<Package>()

    val expiredPackage: LiveData<Package>
        get() = _expiredPackage

    private var _validPackage = MutableLiveData<Package>()

    val validPackage: LiveData<Package>
        get() = _validPackage

    private var _daysLeftPackage = MutableLiveData<Int>()

    val daysLeftPackage: LiveData<Int>
        get() = _daysLeftPackage

    val books: LiveData<List<DeskBookModel>>
        get() = _books

    /**
     * Asks the desk-event service for events with argument 1. A null result becomes an empty list,
     * while a failure publishes null, so observers can tell "no events" from "request failed".
     */
    fun getEventsForGradeField() {
        val service =
            UserEducationService.getInstance().getWebService(WebBase.BASE_URL_DESK_EVENT) as UserEducationApi
        val data: Call<WebResponse<List<DeskEvent>>> = service.getEventsForGradeField(1)
        data.enqueue(object : WebResponseCallback<List<DeskEvent>>(App.getInstance()) {
            override fun onResponse(response: WebResponse<List<DeskEvent>>) {
                if (response.result == null) response.result = ArrayList()
                _events.value = separateDeskEvent(response.result!!)
            }

            override fun onFailure() {
                _events.value = null
            }
        })
    }

    /**
     * Flattens each parent event into one entry per child, copying the parent's display fields and
     * taking link type, link and priority from the child; a parent with no children adds nothing.
     * Example: parent A with child priorities 3 and 1 and parent B with priority 2 gives A(1),
     * B(2), A(3).
     */
    private fun separateDeskEvent(deskEvents: List<DeskEvent>): List<DeskEventSingle> {
        val list = ArrayList<DeskEventSingle>()
        for (i in deskEvents.indices)
            for (forGradeFieldOutputDto in deskEvents[i].getEventsForGradeFieldOutputDtoChilds) {
                val deskEventSingle = DeskEventSingle()
                deskEventSingle.eventHasEndTime = deskEvents[i].eventHasEndTime
                deskEventSingle.eventEndDateTime = deskEvents[i].eventEndDateTime
                deskEventSingle.description1 = deskEvents[i].description1
                deskEventSingle.description2 = deskEvents[i].description2
                deskEventSingle.iconUrl = deskEvents[i].iconUrl
                deskEventSingle.iconFullUrl = deskEvents[i].iconFullUrl
                deskEventSingle.colorCode = deskEvents[i].colorCode
                deskEventSingle.showTextAtEndTime = deskEvents[i].showTextAtEndTime
                deskEventSingle.textForEndTime = deskEvents[i].textForEndTime
                deskEventSingle.isRemovable = deskEvents[i].isRemovable
                deskEventSingle.currentDateTime = deskEvents[i].currentDateTime
                deskEventSingle.deskEventLinkType = forGradeFieldOutputDto.deskEventLinkType
                deskEventSingle.deskEventLink = forGradeFieldOutputDto.deskEventLink
                deskEventSingle.showPriority = forGradeFieldOutputDto.showPriority
                list.add(deskEventSingle)
            }
        // sortBy is stable and ascending, so children with equal priority keep their parent and
        // child order.
        list.sortBy { it.showPriority }
        return list
    }

    /**
     * Marks the book as updated before merging, so checkBookForUpdateAttainments will not request
     * it again. Each chapter first gets a default attainment with an empty string and 0, which is
     * replaced by any attainment whose chapterId matches; if several match, the last one wins.
     */
    private fun addAttainmentToBook(selectedBook: DeskBookModel, attainments: List<UserAttainment>) {
        selectedBook.updatedUserAttainments = true
        for (chapter in selectedBook.chapters) {
            chapter.userAttainment = UserAttainment(chapter.id, "", 0)
            if (!attainments.isNullOrEmpty())
                for (attainment in attainments)
                    if (chapter.id == attainment.chapterId)
                        chapter.userAttainment = attainment
        }
        updateBooks(selectedBook)


    }

    /**
     * -1 is the default returned when no grade field id has been stored, and it sends control to
     * the user-info request.
     */
    fun checkUserPackageInfo(){

        var gradeFieldId  = SettingHelper.getLong(App.getInstance(), SettingHelper.GRADE_FIELD_ID, -1)
        if(gradeFieldId ==(-1L)) getUserInfo()
        else getLastActivePackage(gradeFieldId)
    }

    /**
     * On success the stored package and logo images are cleared first, so a null result or an
     * expired package leaves both unset. A valid package publishes its days left, stores its
     * images and publishes the package. An expired one is published only while its per-id seen
     * flag is false. A failure changes nothing.
     */
    private fun getLastActivePackage(gradeFieldId: Long) {
        var service = PackageService.getInstance().webService as PackageApi
        service.getLastActivePackage(gradeFieldId).enqueue(
            object: WebResponseCallback<Package>(App.getInstance()){
                override fun onResponse(response: WebResponse<Package>) {

                    var result = response.result

                    SettingHelper.putString(App.getInstance().baseContext, SettingHelper.USER_PACKAGE_IMAGE, null)
                    SettingHelper.putString(App.getInstance().baseContext, SettingHelper.USER_LOGO_IMAGE, null)

                    if(result!=null)
                    {
                        if(result!!.isValid) {
                            _daysLeftPackage.postValue(result!!.daysLeft)
                            SettingHelper.putString(App.getInstance().baseContext, SettingHelper.USER_PACKAGE_IMAGE, result!!.imageUrl)
                            SettingHelper.putString(App.getInstance().baseContext, SettingHelper.USER_LOGO_IMAGE, result!!.logoUrl)
                            _validPackage.postValue(result)
                        }
                        else {
                            // An expired package is reported only once per package id
                            if (!SettingHelper.getBoolean(App.getInstance().baseContext, "seen_expired_package_" + result.id, false)) {
                                _expiredPackage.value = result
                            }
                        }
                    }
                }

                override fun onFailure() {

                }

            }
        )
    }

    /**
     * Saves whatever user info comes back, then goes on to the package lookup only when
     * gradeFieldId is above 0. A null user or a non-positive id ends the chain with no package
     * published.
     */
    private fun getUserInfo() {
        var authorizationService = AuthorizationService.getInstance().webService
        authorizationService.getBaseUserInfo(1).enqueue(object :WebResponseCallback<User>(App.getInstance()){
            override fun onResponse(response: WebResponse<User>) {
                CommonUtils.saveInfo(App.getInstance(),response.result)
                var userInfo = response.result
                if((userInfo?.gradeFieldId ?: 0L) > 0L) getLastActivePackage(userInfo!!.gradeFieldId)
            }

            override fun onFailure() {
            }

        })
    }

    /**
     * Requests books with argument 1; a null result is published as an empty list and a failure as
     * null.
     */
    fun getDeskBooksWithChapters() {
        val service =
            UserEducationService.getInstance().webService
        val data: Call<WebResponse<List<DeskBookModel>>> = service.getDeskBooksWithChapters(1)
        data.enqueue(object : WebResponseCallback<List<DeskBookModel>>(App.getInstance()) {
            override fun onResponse(response: WebResponse<List<DeskBookModel>>) {
                if(response.result==null) response.result = ArrayList()
                _books.postValue(response.result!!)
            }

            override fun onFailure() {
                _books.value = null
            }
        })
    }

    /**
     * Attainments are requested by the book's id. A null result leaves the book's flag false, so a
     * later checkBookForUpdateAttainments call asks again.
     */
    private fun getBookAttainment(b: DeskBookModel) {
        val userAttainmentData = UserEducationService.getInstance().webService
        val userAttainmentResult = userAttainmentData.getUserAttainments(b.bookId.toLong())

        userAttainmentResult.enqueue(object : WebResponseCallback<List<UserAttainment>>(App.getInstance()) {
            override fun onResponse(response: WebResponse<List<UserAttainment>>) {
                if (response.result != null) addAttainmentToBook(b, response.result!!)
            }

            override fun onFailure() {

            }
        })
    }


    /**
     * Runs only when the book is non-null and its flag is exactly false; for a null book the
     * comparison is null == false, which is false, so nothing is requested.
     */
    fun checkBookForUpdateAttainments(selectedBook: DeskBookModel?){
        if(selectedBook?.updatedUserAttainments == false){
            getBookAttainment(selectedBook)
        }
    }

    /**
     * Copies the attainment flag and chapters into the list entry with the same bookId, but only
     * for ids above 0. The current list is set again in every case, so an id of 0 still triggers
     * observers with unchanged data. When the passed book is the same object as the list entry,
     * the copy changes nothing and only the re-emit matters.
     */
    private fun updateBooks(newBook: DeskBookModel) {
        val oldBooks = books.value
        if(newBook.bookId.toInt()>0) {
            if (!oldBooks.isNullOrEmpty()) {
                for (oldBook in oldBooks)
                    if (oldBook.bookId == newBook.bookId) {
                        oldBook.updatedUserAttainments = newBook.updatedUserAttainments
                        oldBook.chapters = newBook.chapters
                        break
                    }
            }
        }
        _books.value = oldBooks
    }
}
