/*
 * Opens a video or service page in HTML5WebView. The URL is built from intent extras, with the
 * user's imei and JWT token substituted into placeholders. When the activity is recreated, the
 * saved web state is restored instead of reloading. Back presses are handled in layers: onKeyDown
 * first leaves fullscreen video, then onBackPressed walks the web history, and only then does the
 * default handling run. Pause, resume, stop and state saving are forwarded to the web view.
 */
package ir.talneto.gajino.ui.dashboard

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import ir.talneto.gajino.model.data.dto.Auth

class WebActivity : AppCompatActivity() {
    var mWebView: HTML5WebView? = null
    var user = Auth.getInstance()
    val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(this)
    }

    /**
     * Default back handling runs only when the web view has no history left to go back to.
     */
    override fun onBackPressed() {
        if (mWebView!!.canGoBack()) {
            mWebView!!.goBack()
            return
        }
        super.onBackPressed()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mWebView!!.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (mWebView!!.canGoBack()) {
                    mWebView!!.goBack()
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val screenName = "ServiceVideoWebView"
        val screenClass = WebActivity::class.java.simpleName
        firebaseAnalytics.setCurrentScreen(this, screenName, screenClass)
        // The activity itself is passed because HTML5WebView casts its context to Activity.
        // Clearing the cache and history makes each launch start fresh.
        mWebView = HTML5WebView(this)
        mWebView!!.clearCache(true)
        mWebView!!.clearHistory()

        // Page scripts can call anweb.backToAndroid(), which shows a toast.
        mWebView!!.addJavascriptInterface(DemoJavaScriptInterface(this), "anweb")
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val serviceVideoUrl = intent.getStringExtra("serviceVideoUrl").toString()
        val videoUrl = intent.getStringExtra("videoUrl").orEmpty()
        val tab = intent.getStringExtra("tab")
        // {imeicode} and {token} are replaced wherever they appear. For example,
        // "p?i={imeicode}&t={token}" becomes "p?i=<imei>&t=<token>".
        var openUrl = serviceVideoUrl.replace("{imeicode}", user.imei)
        var finalVideoUrl = videoUrl.replace("{imeicode}", user.imei).replace("{token}", user.jwtToken)
        var finalServiceVideoUrl = openUrl.replace("{token}", user.jwtToken)
        // On recreation the restored history is used, and the URLs built above are not loaded.
        if (savedInstanceState != null) {
            mWebView!!.restoreState(savedInstanceState)
        } else {
            // The current time in milliseconds is appended as "&millis=…" so that each load URL
            // differs. This relies on the URL already having a query string.
            val milliSeconds = System.currentTimeMillis()
            if (finalServiceVideoUrl.contains("https://")) {
                mWebView!!.loadUrl("$finalServiceVideoUrl&millis=$milliSeconds")
            } else {
                if (tab != null) {
                    // The tab value is appended after "&" and no millis is added. For example,
                    // with tab "2", "v?x=1" becomes "v?x=1&2".
                    finalVideoUrl = "$finalVideoUrl&{tab}"
                    finalVideoUrl = finalVideoUrl.replace("{tab}", tab)
                    mWebView!!.loadUrl(finalVideoUrl)
                } else {
                    mWebView!!.loadUrl("$finalVideoUrl&millis=$milliSeconds")
                }
            }
        }
        // The outer frame is set as content because the web view already sits inside it.
        setContentView(mWebView!!.getLayout())
    }

    /**
     * In fullscreen, back closes the video and consumes the key. Otherwise default handling runs,
     * which leads to onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            //this check is used to leave fullscreen mode by pressing back. At this point custom view which displays the video is not null
            if (mWebView!!.inCustomView()) {
                mWebView!!.hideCustomView()
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else super.onKeyDown(keyCode, event)
    }

    public override fun onPause() {
        super.onPause()
        mWebView!!.onPause()
    }

    public override fun onResume() {
        super.onResume()
        mWebView!!.onResume()
    }

    /**
     * The web state goes into the same bundle that onCreate passes to restoreState.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mWebView!!.saveState(outState)
    }

    private inner class DemoJavaScriptInterface(private val context: Context) {

        @JavascriptInterface
        fun backToAndroid() {
            Toast.makeText(context, "back to android", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Stops any in-progress load once the activity is no longer visible.
     */
    public override fun onStop() {
        super.onStop()
        mWebView!!.stopLoading()
    }
}
