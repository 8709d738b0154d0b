/*
 * Runs a PDF viewer screen. It picks a local cache file for the document and then either shows
 * that file, downloads it, or gets a per-user key and decrypts it. Each step reaches the UI as a
 * PdfResource event on one LiveData. viewCreated must run first, because it stores the document
 * and builds pdfFile, which loadPdf and both download methods dereference. Type-2 documents are
 * decrypted into pdfBytes with the key and IV from generatePrivateKeyForUser. Separate LiveData
 * fields carry the results of the bookmark, chunk and last-page web calls, and each of those calls
 * posts a value on both success and failure.
 */
package ir.talneto.gajino.ui.pdf

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.Bookmark
import ir.talneto.gajino.model.data.dto.BookmarkList
import ir.talneto.gajino.model.data.dto.ChunkBooks
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.model.remote.api.PackageApi
import ir.talneto.gajino.model.remote.api.PackageService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.UserEducationApi
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.ui.pdf.PdfResource.DownloadResult
import ir.talneto.gajino.ui.pdf.PdfResource.LowRamError
import ir.talneto.gajino.ui.pdf.PdfResource.ShowPdfBytes
import ir.talneto.gajino.ui.pdf.PdfResource.ShowPdfFile
import ir.talneto.gajino.ui.pdf.PdfResource.StartLoading
import ir.talneto.gajino.ui.pdf.PdfResource.StopLoading
import ir.talneto.gajino.ui.pdf.PdfResource.UpdateDownloadProgress
import ir.talneto.gajino.util.Constants
import ir.talneto.gajino.util.RijndaelCrypt
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection

class PdfNewViewModel : ViewModel() {
    //region Fields
    var document: Document? = null
    var title = ""
    /**
     * Set by viewCreated. The values 0 and -999 send loadPdf down the keyless path. Any other
     * value selects the keyed path and is sent to the key, chunk and fallback download endpoints.
     */
    private var bookLibraryGradeFieldId = 0
    var isNightMode = false
    /**
     * Default used when viewCreated gets no color; this class stores it but never reads it.
     */
    var color = 16777215

    /**
     * Local cache file under the app's files directory. Whether it exists decides between showing
     * and downloading, and pageError deletes it so the next load downloads again.
     */
    var pdfFile: File? = null
    /**
     * Decrypted content of a type-2 file, filled by loadDecPdfInView just before ShowPdfBytes is
     * emitted.
     */
    var pdfBytes: ByteArray? = null
    var hasPackage: Boolean? = null
    var isPackageShownOnce: Boolean = false
    /**
     * Zero-based page to open. While it is still 0 and the document has fromPage above 0, it
     * becomes fromPage - 1, so fromPage 5 opens index 4.
     */
    var defaultPage: Int = 0
    private var rijndaelCrypt: RijndaelCrypt? = null
    /**
     * Key and IV taken from the decrypted server reply. A non-empty upk lets loadPdf decrypt or
     * download instead of asking for a key again.
     */
    private var upk: String? = null
    private var iv: String? = null
    /**
     * True from the start of a download until the finish callback; it stops a second
     * PdfDownloadTask from starting.
     */
    var isDownloading = false
    /**
     * Set after the first retry in tryReloadEncPdf, so a failed decryption triggers a new download
     * at most once for this ViewModel.
     */
    private var failedDownload = false
    private var downloadTask: PdfDownloadTask? = null
    private val chunkPdf = MutableLiveData<ChunkBooks>()
    private val liveData = MutableLiveData<PdfResource>()
    private val deleteBookmarksLiveData = MutableLiveData<Int>()
    private val addBookmarksLiveData = MutableLiveData<Int>()
    private val getBookmarksLiveData = MutableLiveData<BookmarkList>()
    private val setLatestBookPageLiveData = MutableLiveData<Boolean>()
    /**
     * Status string from the last finished download; the same value is sent in the DownloadResult
     * event.
     */
    var downloadResult: String? = null
    //endregion

    private fun startDownloadEncPdf() {
        // A cached file is shown directly unless the document is type 2; a type-2 document always
        // goes on to download here.
        if (pdfFile!!.exists() && document!!.documentType != 2) {
            liveData.postValue(StopLoading())
            if (defaultPage == 0 && (document?.fromPage ?: 0) > 0)
                defaultPage = document?.fromPage!! - 1
            liveData.value = ShowPdfFile()
        } else {
            liveData.postValue(StartLoading())
            // StartLoading is still posted on a repeat call, and the task that is already running
            // carries on.
            if (isDownloading) return
            downloadTaskInit()
            isDownloading = true
            val encryptedUrl = document!!.url
            // URLs containing Stream/Document are fetched as given. Any other URL is replaced by
            // the book endpoint built from bookLibraryGradeFieldId.
            if (encryptedUrl != null && encryptedUrl.contains("Stream/Document"))
                downloadTask?.execute(encryptedUrl)
            else
                downloadTask?.execute(WebBase.BASE_URL + "api/v1/Stream/GetBookLibrary/" + bookLibraryGradeFieldId)
        }
    }

    /**
     * Uses the same cache check as startDownloadEncPdf but always downloads document.url. A call
     * made while a download runs only posts StartLoading again.
     */
    private fun startDownloadPdf() {
        if (pdfFile!!.exists() && document!!.documentType != 2) {
            liveData.postValue(StopLoading())
            if (defaultPage == 0 && (document?.fromPage ?: 0) > 0)
                defaultPage = document?.fromPage!! - 1
            liveData.value = ShowPdfFile()
        } else {
            liveData.postValue(StartLoading())
            if (!isDownloading) {
                downloadTaskInit()
                isDownloading = true
                downloadTask?.execute(document?.url)
            }
        }
    }

    /**
     * Builds a new task for each download. The first lambda forwards progress. The second runs on
     * completion: it forces progress to 100, clears isDownloading so later loads may start again,
     * and emits the status.
     */
    private fun downloadTaskInit() {
        downloadTask = PdfDownloadTask(App.getInstance(), pdfFile,
                {
                    liveData.postValue(UpdateDownloadProgress(it))
                },
                {
                    liveData.postValue(UpdateDownloadProgress(100))
                    isDownloading = false
                    downloadResult = it
                    liveData.postValue(DownloadResult().also { downloadResult -> downloadResult.status = it })
                })
    }

    /**
     * Requests a key and IV for this book. The reply is decrypted with Constants.PK and parsed as
     * JSON holding Key and IV strings. On success it calls loadPdf again, which now finds upk set
     * and moves on to decryption or download. A failure, an empty reply or bad JSON leaves upk
     * empty and emits nothing, so loading stops there.
     */
    private fun generatePrivateKeyForUser(bookLibraryGradeFieldId: Int) {
        (UserEducationService.getInstance().webService as UserEducationApi).generateKeyIVForUser(1, bookLibraryGradeFieldId)
                .enqueue(object : WebResponseCallback<String>(App.getInstance()) {
                    override fun onFailure() {
                        //Do Nothing;
                    }

                    override fun onResponse(response: WebResponse<String>) {
                        if (!TextUtils.isEmpty(response.result)) {
                            val rsaCrypt = RijndaelCrypt()
                            try {
                                val decrypted = rsaCrypt.decryptWithRSA(response.result, Constants.PK)
                                if (!TextUtils.isEmpty(decrypted)) {
                                    val json = JSONObject(decrypted)
                                    upk = json.getString("Key")
                                    iv = json.getString("IV")
                                    loadPdf()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Picks the next step from bookLibraryGradeFieldId, isDownloading, the cache file,
     * documentType and upk. Ids 0 and -999 skip keys: the cached file is shown, or the document is
     * downloaded. For other ids, a cached type-2 file is decrypted once a key exists, or the key
     * is fetched first. A missing file is downloaded when a key exists. Without a key, the key is
     * fetched, unless a finished non-type-2 file is cached, which is shown.
     */
    fun loadPdf() {
        if (bookLibraryGradeFieldId == 0 || bookLibraryGradeFieldId == -999) {
            // Downloads unless an idle ViewModel already has the file on disk.
            if (!(!isDownloading && pdfFile != null && pdfFile!!.exists())) {
                startDownloadPdf()
            } else {
                liveData.postValue(StopLoading())
                if (defaultPage == 0 && (document?.fromPage ?: 0) > 0)
                    defaultPage = document?.fromPage!! - 1
                liveData.value = ShowPdfFile()
            }
        } else {
            if (!isDownloading && pdfFile != null && pdfFile!!.exists() && document!!.documentType == 2) {
                if (!TextUtils.isEmpty(upk)) loadDecPdfInView()
                else generatePrivateKeyForUser(bookLibraryGradeFieldId)
            } else if ((isDownloading || pdfFile == null || !pdfFile!!.exists()) && !TextUtils.isEmpty(upk) && bookLibraryGradeFieldId != -999) {
                if (document!!.documentType == 2) startDownloadEncPdf()
                else startDownloadPdf()
            } else if (bookLibraryGradeFieldId == -999) {
                bookLibraryGradeFieldId = 0
                if (!(!isDownloading && pdfFile != null && pdfFile!!.exists())) {
                    startDownloadPdf()
                } else {
                    liveData.postValue(StopLoading())
                    if (defaultPage == 0 && (document?.fromPage ?: 0) > 0)
                        defaultPage = document?.fromPage!! - 1
                    liveData.value = ShowPdfFile()
                }
            } else if (!(!isDownloading && pdfFile != null && pdfFile!!.exists() && document!!.documentType != 2)) {
                generatePrivateKeyForUser(bookLibraryGradeFieldId)
            } else {
                liveData.postValue(StopLoading())
                if (defaultPage == 0 && (document?.fromPage ?: 0) > 0)
                    defaultPage = document?.fromPage!! - 1
                liveData.value = ShowPdfFile()
            }
        }
    }

    /**
     * Builds the cipher from upk and iv, then decrypts on the main looper after a 10 ms delay.
     * StopLoading is posted at once, before decryption runs. An empty result or a
     * NullPointerException leads to tryReloadEncPdf.
     */
    private fun loadDecPdfInView() {
        rijndaelCrypt = RijndaelCrypt(upk, iv)
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                pdfBytes = rijndaelCrypt?.decrypt(pdfFile)
                if ((pdfBytes?.size ?: 0) > 0) {
                    showPdfBytes()
                } else {
                    tryReloadEncPdf()
                }
            } catch (e: NullPointerException) {
                //if exception happened, try downloading again...
                tryReloadEncPdf()
            }
        }, 10)
        liveData.postValue(StopLoading())
    }

    /**
     * When the cipher reports noHeapAvailable, LowRamError is emitted instead of a retry.
     * Otherwise one new download starts, and failedDownload blocks any further retry.
     */
    private fun tryReloadEncPdf() {
        if (rijndaelCrypt?.noHeapAvailable == true) {
            liveData.value = LowRamError()
        } else {
            if (!failedDownload) {
                if (document!!.documentType == 2)
                    startDownloadEncPdf()
                else
                    startDownloadPdf()
                failedDownload = true
            }
        }
    }

    private fun showPdfBytes() {
        if (defaultPage == 0 && (document?.fromPage ?: 0) > 0)
            defaultPage = document?.fromPage!! - 1
        liveData.value = ShowPdfBytes()
    }

    fun getLiveData(): LiveData<PdfResource> {
        return liveData
    }

    /**
     * Fetches the book chunk for the given page and sets the result on chunkPdf, or null on
     * failure. Unlike the bookmark calls, it uses setValue rather than postValue.
     */
    fun getChunk(page: Int) {
        (PackageService.getInstance().webService as PackageApi).getBookChunk(1, bookLibraryGradeFieldId, page)
                .enqueue(object : WebResponseCallback<ChunkBooks>(App.getInstance()) {
                    override fun onFailure() {
                        chunkPdf.value = null
                    }

                    override fun onResponse(response: WebResponse<ChunkBooks>?) {
                        chunkPdf.value = response?.result
                    }
                })
    }

    fun getChunkPdf(): MutableLiveData<ChunkBooks> {
        return chunkPdf
    }

    fun deleteBookmarkLiveData(): LiveData<Int> {
        return deleteBookmarksLiveData
    }

    fun getBookmarksLiveData(): LiveData<BookmarkList> {
        return getBookmarksLiveData
    }

    fun addBookmarkLiveData(): LiveData<Int> {
        return addBookmarksLiveData
    }

    /**
     * Posts the server status, or 400 on failure, so observers get one Int in either case.
     */
    fun removeBookmark(bookmarkId: Int) {
        PackageService.getInstance().webService.removeBookmark(1, bookmarkId).enqueue(object : WebResponseCallback<Int>(App.getInstance()) {
            override fun onFailure() {
                deleteBookmarksLiveData.postValue(HttpURLConnection.HTTP_BAD_REQUEST)
            }

            override fun onResponse(response: WebResponse<Int>) {
                deleteBookmarksLiveData.postValue(response.status)
            }
        })
    }

    /**
     * The Bookmark is built from the arguments, not from this ViewModel's own id. The status, or
     * 400 on failure, is posted as in removeBookmark.
     */
    fun addBookmark(bookLibraryGradeFieldId: Int, pageNumber: Int, title: String) {
        val bookmark = Bookmark(bookLibraryGradeFieldId, pageNumber, title)
        PackageService.getInstance().webService.addBookmark(1, bookmark).enqueue(object : WebResponseCallback<Int>(App.getInstance()) {
            override fun onFailure() {
                addBookmarksLiveData.postValue(HttpURLConnection.HTTP_BAD_REQUEST)
            }

            override fun onResponse(response: WebResponse<Int>) {
                addBookmarksLiveData.postValue(response.status)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any running download so that it ends together with this ViewModel.
        downloadTask?.cancel(true)
    }

    /**
     * Null is posted on failure, so observers must handle a missing list.
     */
    fun getBookmarks(bookLibraryGradeFieldId: Int) {
        PackageService.getInstance().webService.getBookmarks(1, bookLibraryGradeFieldId).enqueue(object : WebResponseCallback<BookmarkList>(App.getInstance()) {
            override fun onFailure() {
                getBookmarksLiveData.postValue(null)
            }

            override fun onResponse(response: WebResponse<BookmarkList>) {
                getBookmarksLiveData.postValue(response.result)
            }
        })
    }

    /**
     * Sends the reading position as a map that PostRequest turns into a request body; bookTitle
     * goes under the chapterTitle key. False is posted on failure, otherwise the server's result.
     */
    fun setLatestBookPage(userId: Int, bookTitle: String, pageNumber: Int, bookId: Int, bookLibraryGradeFieldId: Int) {
        val linkLocation = mapOf(
                "userId" to userId,
                "chapterTitle" to bookTitle,
                "pageNumber" to pageNumber,
                "bookId" to bookId,
                "bookLibraryGradeFieldId" to bookLibraryGradeFieldId)
        UserEducationService.getInstance().webService.insertLatestBookPage(PostRequest.getRequestBody(linkLocation))
                .enqueue(object : WebResponseCallback<Boolean>(App.getInstance()) {
                    override fun onFailure() {
                        setLatestBookPageLiveData.postValue(false)
                    }

                    override fun onResponse(response: WebResponse<Boolean>) {
                        setLatestBookPageLiveData.postValue(response.result)
                    }
                })
    }

    fun setLatestBookPageLiveData(): LiveData<Boolean> {
        return setLatestBookPageLiveData
    }

    /**
     * Stores the screen arguments, with defaults for nulls. The file name is store_<id> when the
     * raw grade-field id is null or non-zero, and plain <id> only when it is 0. For example,
     * document 7 with grade field 12 gives store_7.pdf. A null id gets the store_ name even though
     * the field becomes 0. The path is built only once, so later calls keep the first file.
     */
    fun viewCreated(document: Document?, title: String?, bookLibraryGradeFieldId: Int?, defaultPage: Int?, color: Int?) {
        this.document = document
        this.title = title ?: ""
        this.defaultPage = defaultPage ?: 0
        this.bookLibraryGradeFieldId = bookLibraryGradeFieldId ?: 0
        this.color = color ?: 16777215
        if (pdfFile == null) {
            val fileName = if (bookLibraryGradeFieldId == null || bookLibraryGradeFieldId != 0)
                "store_${document?.id}"
            else "${document?.id}"
            pdfFile = File(App.getInstance().baseContext.filesDir.absolutePath, "$fileName.pdf")
        }
    }

    /**
     * Starts loading only for documents that are not type 2; a null document also reaches loadPdf.
     */
    fun viewLoaded() {
        if (document?.documentType != 2)
            loadPdf()
    }

    /**
     * Deleting the cache after a render error makes the next loadPdf download the file again.
     */
    fun pageError(throwable: Throwable?) {
        throwable?.printStackTrace()
        pdfFile?.delete()
    }
}
