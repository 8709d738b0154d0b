/*
 * Shows one link from the "linkUrl" extra in the layout's WebView, with {token} and {imeicode}
 * replaced by the user's values. The "title" extra is shown in the toolbar, and the close image
 * finishes the activity. Back walks the web history before leaving. The WebView is destroyed when
 * the activity is.
 */
package ir.talneto.gajino.ui.dashboard

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Auth

class WebViewActivity : AppCompatActivity() {
    var user = Auth.getInstance()
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrl() {
        if (intent != null) {
            val linkUrl = intent.getStringExtra("linkUrl").toString()
            val title = intent.getStringExtra("title").toString()
            (findViewById<View>(R.id.tool_bar_title_text_view) as TextView).text = title
            // A missing extra becomes the text "null" through toString. Settings are applied after
            // loadUrl is called.
            findViewById<WebView>(R.id.webViewActivity).loadUrl(linkUrl.replace("{token}", user.jwtToken).replace("{imeicode}", user.imei))
            // Turns on JavaScript, DOM storage, and pinch zoom with on-screen zoom controls, and
            // uses the default cache mode.
            findViewById<WebView>(R.id.webViewActivity).settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                builtInZoomControls = true
                displayZoomControls = true
                cacheMode = WebSettings.LOAD_DEFAULT
            }

            findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener { finish() }
        }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webViewActivity)
        // Goes back in the web history when possible; otherwise default handling finishes the
        // activity.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
        findViewById<WebView>(R.id.webViewActivity).setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (findViewById<WebView>(R.id.webViewActivity).canGoBack()) {
                    findViewById<WebView>(R.id.webViewActivity).goBack()
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        loadUrl()
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * The WebView is destroyed before super.onDestroy, while findViewById can still reach it.
     */
    override fun onDestroy() {
        findViewById<WebView>(R.id.webViewActivity).destroy()
        super.onDestroy()
    }
}
