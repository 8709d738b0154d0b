/*
 * Downloads a URL on a background thread into an optional file and reports whole-percent progress
 * and a result string through the two callbacks passed in. onPreExecute takes a partial wake lock.
 * doInBackground streams the body in 1024-byte chunks and publishes progress only when the percent
 * changes. onPostExecute releases the lock and calls onPostExecuted. An empty result means
 * success, and any non-empty result makes the finally block delete the file.
 */
package ir.talneto.gajino.ui.pdf

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.PowerManager
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.util.FailureDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

class PdfDownloadTask(

    context: Context,
    private val file: File?,
    private val onProgressUpdated: (Int) -> Unit,
    private val onPostExecuted: (String) -> Unit

) : AsyncTask<String?, Int, String>() {

    /**
     * Held weakly so the task does not keep a closed screen alive. If the reference is cleared,
     * the wake lock and the final callback are both skipped.
     */
    private val context: WeakReference<Context> = WeakReference(context)
    private var mWakeLock: PowerManager.WakeLock? = null
    /**
     * Last percent published, kept across loop passes so each value is sent only once.
     */
    private var lastPercent = 0

    @SuppressLint("WrongThread")
    override fun doInBackground(vararg sUrl: String?): String {
        var input: InputStream? = null
        var output: OutputStream? = null
        var connection: HttpURLConnection? = null
        var result = ""
        try {


            // Only the first URL argument is used.
            val url = URL(sUrl[0])
            connection = url.openConnection() as HttpURLConnection

            // Headers are added before connect() because request properties can no longer be set
            // once the connection is open.
            for (entry in WebBase.getAuthHeaders().entries) {
                connection.addRequestProperty(entry.key, entry.value)
            }

            // Limits in milliseconds, two minutes each, for connecting and for every read.
            connection.connectTimeout = 120000
            connection.readTimeout = 120000
            connection.connect()


            // Any status other than 200, including other 2xx codes, fails with an "HTTP <code>
            // <message>" result. Only codes from 400 up also show a dialog, on the current
            // activity's UI thread.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {

                result = "HTTP " + connection.responseCode + " " + connection.responseMessage

                if (connection.responseCode >= 400) {
                    val currentActivity = App.getInstance().currentActivity
                    currentActivity?.runOnUiThread {
                        FailureDialog.getInstance().show(currentActivity, FailureDialog.TYPE_CONNECTION)
                    }
                }

            } else {

                // contentLength is -1 when the server sends no length, which turns off progress
                // reporting below.
                val fileLength = connection.contentLength

                input = connection.inputStream
                // With a null file the body is still read to the end but not written anywhere.
                if (file != null) {
                    output = FileOutputStream(file)
                }
                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int

                while (input!!.read(data).also { count = it } != -1) {

                    // Checked after each read, so a cancel takes effect within one chunk. The
                    // non-empty result then gets the partial file deleted.
                    if (isCancelled) {
                        input.close()
                        result = "Download Cancelled"
                        break
                    }

                    total += count.toLong()


                    output?.write(data, 0, count)

                    if (fileLength > 0) {
                        // Uses integer math. With 2,000,000 bytes, after 1,024 bytes the percent
                        // is 102,400 / 2,000,000 = 0, which is unchanged, so nothing is sent. At
                        // 20,480 bytes it becomes 1 and is published.
                        val percent = (total * 100 / fileLength).toInt()
                        if (lastPercent != percent) {
                            lastPercent = percent
                            publishProgress(percent)
                        }
                    }

                }
            }

        } catch (e: Exception) {

            val currentActivity = App.getInstance().currentActivity
            // An IOException shows the TYPE_IO dialog. Any other exception shows TYPE_CONNECTION.
            if (e is IOException) {
                currentActivity?.runOnUiThread {
                    FailureDialog.getInstance().show(currentActivity, FailureDialog.TYPE_IO)
                }
            } else {
                currentActivity?.runOnUiThread {
                    FailureDialog.getInstance().show(currentActivity, FailureDialog.TYPE_CONNECTION)
                }
            }

            result = e.toString()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
                // A close failure replaces any earlier result, so even a completed download then
                // counts as failed and its file is deleted.
                result = ignored.message ?: ignored.toString()
            }
            connection?.disconnect()
            // A failed or cancelled download leaves no partial file behind
            if (result.isNotEmpty()) {
                file?.delete()
            }
        }
        return result
    }

    override fun onProgressUpdate(vararg progress: Int?) {
        super.onProgressUpdate(*progress)
        // A null progress value is reported as 0.
        onProgressUpdated(progress[0] ?: 0)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        if (context.get() != null) {
            val pm = context.get()!!.getSystemService(Context.POWER_SERVICE) as PowerManager
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.javaClass.name)
            mWakeLock?.apply {
                if (!isHeld) {
                    // The timeout bounds the lock if the task never finishes.
                    this.acquire(10 * 60 * 1000L /*10 minutes*/)
                }
            }
        }
    }

    override fun onPostExecute(result: String) {
        // The lock is released before the context check, so it is freed even when the callback is
        // skipped.
        mWakeLock?.apply {
            if (isHeld) {
                mWakeLock?.release()
            }
        }
        if (context.get() == null) return
        onPostExecuted(result)
    }

    override fun onCancelled(result: String?) {
        // AsyncTask calls this instead of onPostExecute after a cancel. Forwarding releases the
        // wake lock, and the fallback text covers a null result.
        onPostExecute(result ?: "Download Cancelled")
    }
}
