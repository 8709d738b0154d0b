/*
 * Backs the video screen by turning trigger events into network calls whose results come back as
 * LiveData values and one-shot UI events. Each result LiveData is a switchMap over a private or
 * public trigger, so firing a trigger builds a fresh request, and the previous subscription for
 * that request is disposed first. Startup runs as a chain: init fires the feedback check, its
 * result fires the package check, and the package result starts the video or shows the package
 * page, then loads the note. Notes and feedback are sent from the current values of noteText,
 * selectedEmojiLiveData, selectedAnswersLiveData and the loaded feedback form.
 */
package ir.talneto.gajino.ui.video

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ir.talneto.gajino.app.BaseViewModel
import ir.talneto.gajino.model.data.dto.Feedback
import ir.talneto.gajino.model.data.dto.Note
import ir.talneto.gajino.model.data.dto.NoteToSave
import ir.talneto.gajino.model.data.dto.VideoItem
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.rx.GeneralRxService
import ir.talneto.gajino.model.remote.rx.PackageRxService
import ir.talneto.gajino.util.InvokerLiveData
import ir.talneto.gajino.util.livedata.SingleLiveEvent

class VideoViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Must be set before init or any trigger fires, since the note, feedback-check and
     * feedback-send requests read it with !!.
     */
    var videoItem: VideoItem? = null
    var title: String? = null
    private var loadNoteDisposable: Disposable? = null
    private var saveNoteDisposable: Disposable? = null
    private var loadFeedbackDisposable: Disposable? = null
    private var hasFeedbackDisposable: Disposable? = null
    private var sendFeedbackDisposable: Disposable? = null
    private var hasPackageDisposable: Disposable? = null

    private val sendSaveFeedbackRequest = SingleLiveEvent<Void>()
    internal val sendHasPackageRequest = SingleLiveEvent<Void>()
    private val sendHasFeedbackRequest = SingleLiveEvent<Void>()
    private val sendLoadFeedbackRequest = SingleLiveEvent<Void>()

    val sendLoadNoteRequest = SingleLiveEvent<Void>()
    val sendSaveNoteRequest = SingleLiveEvent<Void>()

    val noteText = MutableLiveData<String>()
    /**
     * Set by the noteText observer on every change and cleared after a note is loaded, so it stays
     * true only for edits made after the last load.
     */
    var isNoteTextChanged = false
    /**
     * Holds a zero-based emoji index, and -1 means none is selected; the send request adds one to
     * it to form rankId.
     */
    val selectedEmojiLiveData = MutableLiveData<Int>().apply { value = -1 }
    /**
     * Holds indices into the loaded feedback form's answers list, not answer ids.
     */
    val selectedAnswersLiveData = MutableLiveData<ArrayList<Int>>()

    val showToastEvent = SingleLiveEvent<String>()
    val changeFeedbackViewModeEvent = SingleLiveEvent<Int>()
    val changeFeedbackViewLoadingEvent = SingleLiveEvent<Boolean>()
    val showFeedbackButtonProgressEvent = SingleLiveEvent<Boolean>()
    val scrollRequestEvent = SingleLiveEvent<Float>()
    val showProgressEvent = SingleLiveEvent<Boolean>()
    val startVideoEvent = SingleLiveEvent<String>()
    val showPackagePageEvent = SingleLiveEvent<Void>()
    val showRetryCheckPackageProgress = SingleLiveEvent<Void>()
    val setCachedFeedbackData = SingleLiveEvent<Feedback>()


    val loadNoteLiveData: LiveData<Note> = Transformations.switchMap(sendLoadNoteRequest) {
        return@switchMap InvokerLiveData<Note> {
            // A new request cancels one still in flight so a late reply cannot overwrite the newer
            // result; a null disposable makes the check pass and the safe call do nothing.
            if (loadNoteDisposable?.isDisposed != true) {
                loadNoteDisposable?.dispose()
            }
            loadNoteDisposable = GeneralRxService.getInstance().webService.getNoteText(1, videoItem!!.chapterId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A missing note becomes an empty string so the editor is cleared rather
                        // than left holding the previous text.
                        noteText.value = it.result?.text ?: ""
                        // Must follow the noteText assignment, because setting noteText on the
                        // main thread runs the observer from init, which sets the flag back to
                        // true.
                        isNoteTextChanged = false
                        value = it.result
                    }, { })
            loadNoteDisposable?.track()
        }
    }
    val saveNoteTextLiveData: LiveData<Int> = Transformations.switchMap(sendSaveNoteRequest) {
        return@switchMap InvokerLiveData<Int> {
            if (saveNoteDisposable?.isDisposed != true) {
                saveNoteDisposable?.dispose()
            }
            val noteToSave = NoteToSave()
            // Uses 0 when no note has been loaded yet.
            noteToSave.id = loadNoteLiveData.value?.id ?: 0L
            noteToSave.noteText = noteText.value ?: ""
            noteToSave.chapterId = videoItem!!.chapterId
            saveNoteDisposable = GeneralRxService.getInstance().webService.addOrUpdateNote(1, noteToSave)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it.result == null) {
                            showToastEvent.postValue("خطا در ذخیره متن")
                        }
                        // A null result is reported as -1 after the toast is posted.
                        value = it.result ?: -1
                    }
            saveNoteDisposable?.track()
        }
    }
    val feedbackLiveData: LiveData<Feedback> = Transformations.switchMap(sendLoadFeedbackRequest) {
        return@switchMap InvokerLiveData<Feedback> {
            if (loadFeedbackDisposable?.isDisposed != true) {
                loadFeedbackDisposable?.dispose()
            }
            loadFeedbackDisposable = GeneralRxService.getInstance().webService.getVideoFeedBackAnswers(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        value = it.result
                    }
            loadFeedbackDisposable?.track()
        }
    }
    val hasFeedback: LiveData<Boolean> = Transformations.switchMap(sendHasFeedbackRequest) {
        return@switchMap InvokerLiveData<Boolean> {
            if (hasFeedbackDisposable?.isDisposed != true) {
                hasFeedbackDisposable?.dispose()
            }
            hasFeedbackDisposable = GeneralRxService.getInstance().webService.hasFeedBack(1, videoItem!!.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Chains the package check onto the feedback check, so the package request
                        // starts only once the feedback check has replied.
                        sendHasPackageRequest.call()
                        value = it.result
                    }
            hasFeedbackDisposable?.track()
        }
    }
    val sendFeedbackLiveData: LiveData<Boolean> = Transformations.switchMap(sendSaveFeedbackRequest) {
        return@switchMap InvokerLiveData<Boolean> {
            if (sendFeedbackDisposable?.isDisposed != true) {
                sendFeedbackDisposable?.dispose()
            }
            val answers = ArrayList<HashMap<String, Any>>()
            // Each selected index is mapped to the id of that answer in the loaded form; for
            // example, selections [0, 2] produce two entries holding the ids of answers[0] and
            // answers[2]. The !! throws if the form is not loaded or an index is out of range.
            selectedAnswersLiveData.value?.toList()?.forEach { v ->
                val answer = feedbackLiveData.value?.answers?.get(v)!!
                val answerId: Long = answer.id
                val res = HashMap<String, Any>()
                res["answerId"] = answerId
                answers.add(res)
            }
            // Falls back to 0 when the form has no feedback type, and then feedBackTypeId is left
            // out of the body.
            val feedbackId = feedbackLiveData.value?.feedBack?.id ?: 0L

            val requestBodyMap = HashMap<String, Any>()
            requestBodyMap["mediaId"] = videoItem!!.id
            if (feedbackId > 0) {
                requestBodyMap["feedBackTypeId"] = feedbackId
            }
            // Converts the zero-based emoji index to a rank, so index 2 sends rankId 3, and the
            // default -1 sends 0.
            requestBodyMap["rankId"] = selectedEmojiLiveData.value!! + 1L
            requestBodyMap["feedBackAnswers"] = answers

            sendFeedbackDisposable = GeneralRxService.getInstance().webService.saveVideoFeedback(1, PostRequest.getRequestBody(requestBodyMap))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Success needs both status 200 and a true result, and both branches hide
                        // the button progress.
                        if (it.status == 200 && it.result == true) {
                            showToastEvent.postValue("نظرت برای ما ارسال شد")
                            changeFeedbackViewModeEvent.postValue(-1)
                            showFeedbackButtonProgressEvent.postValue(false)
                        } else {
                            showToastEvent.postValue("مشکل در ارسال نظر")
                            showFeedbackButtonProgressEvent.postValue(false)
                        }
                    }
            sendFeedbackDisposable?.track()
        }
    }
    val hasPackageLiveData: LiveData<Boolean> = Transformations.switchMap(sendHasPackageRequest) {
        return@switchMap InvokerLiveData<Boolean> {
            if (hasPackageDisposable?.isDisposed != true) {
                hasPackageDisposable?.dispose()
            }
            hasPackageDisposable = PackageRxService.instance.webService.hasPackage(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ v ->
                        if (v.result == null) {
                            showRetryCheckPackageProgress.call()
                        } else if (v.result == false) {
                            showPackagePageEvent.call()
                        } else {
                            startVideoEvent.postValue(videoItem?.videoUrl)
                        }
                        // Resets the feedback view mode when the call failed or no package exists.
                        if (v.status != 200 || v.result == false) {
                            changeFeedbackViewModeEvent.postValue(-1)
                        }
                        postValue(v.result)
                        // The note is loaded after every successful package reply, whatever the
                        // result; the error handler below only offers a retry.
                        sendLoadNoteRequest.call()
                    }, { showRetryCheckPackageProgress.call() })
            hasPackageDisposable?.track()
        }
    }

    var isFirstTime = true

    init {
        noteText.observeForever { isNoteTextChanged = true }
    }

    /**
     * On the first run the package result is usually still unset, so the progress indicator is
     * shown and playback waits for the package reply. A stored true result starts the video
     * directly.
     */
    override fun init() {
        changeFeedbackViewModeEvent.postValue(-1)

        val file = videoItem
        sendHasFeedbackRequest.call()
        sendHasFeedbackRequest.value = null

        val b = hasPackageLiveData.value
        if (b != null && b) {
            val url = file?.videoUrl
            startVideoEvent.postValue(url)
        } else {
            showProgressEvent.postValue(true)
        }
    }

    fun onFeedbackButtonClicked() {
        showFeedbackButtonProgressEvent.postValue(true)
        // Assigning the private trigger rebuilds sendFeedbackLiveData, which builds and sends the
        // request.
        sendSaveFeedbackRequest.value = null
    }

    fun onModeChange(mode: Int) {
        // feedback mode: load the feedback form once, then reuse the cached one
        if (mode == 3) {
            // The form stays null until its first load replies, so switching to mode 3 again
            // during loading starts a new load, which cancels the pending one.
            if (feedbackLiveData.value == null) {
                changeFeedbackViewLoadingEvent.postValue(true)
                sendLoadFeedbackRequest.call()
            } else {
                setCachedFeedbackData.postValue(feedbackLiveData.value)
            }
        }
        // Posted for every mode, not only mode 3.
        scrollRequestEvent.postValue(500f)
    }
}
