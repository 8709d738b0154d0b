/*
 * Hosts pages in a WebView that builds its own surrounding layout. Construction inflates a frame,
 * puts this view inside that frame's main content area, and hands the outer frame out through
 * getLayout so an activity can use it as its content. When a page asks for fullscreen content,
 * such as video, the chrome client hides this view, shows the content in a separate container and
 * requests landscape; hiding it reverses these steps and requests portrait. mCustomView is the
 * shared state that onKeyDown and inCustomView read to tell whether fullscreen is active.
 */
package ir.talneto.gajino.ui.dashboard

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import ir.talneto.gajino.R
import ir.talneto.gajino.widget.ProgressLayout

class HTML5WebView : WebView {

    private var mContext: Context? = null
    private var mWebChromeClient: MyWebChromeClient? = null
    private var mContentView: FrameLayout? = null
    private var mBrowserFrameLayout: FrameLayout? = null
    private var layout: FrameLayout? = null
    private var prgLoading: ProgressLayout? = null

    private var mCustomView: View? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    private var mCustomViewContainer: FrameLayout? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * All three constructors end up here. The cast to Activity throws ClassCastException for any
     * other context. The steps run in order: build the outer frame, set the two clients, apply the
     * settings, and finally attach this view.
     */
    private fun init(context: Context) {
        mContext = context
        val activity = context as Activity
        this.layout = FrameLayout(context)
        val inflater: LayoutInflater = LayoutInflater.from(activity)
        // Inflated with no parent, so the frame has no layout params until it is added to layout
        // with COVER_SCREEN_PARAMS below.
        mBrowserFrameLayout = inflater.inflate(R.layout.activity_web, null) as FrameLayout
        mContentView = mBrowserFrameLayout!!.findViewById<View>(R.id.main_content) as FrameLayout
        mCustomViewContainer = mBrowserFrameLayout!!.findViewById<View>(R.id.fullscreen_custom_content) as FrameLayout
        prgLoading = mBrowserFrameLayout!!.findViewById<View>(ir.gajino.myket.R.id.progressLayout) as ProgressLayout
        // The progress layout starts at status 0, and MyWebViewClient.onPageFinished moves it to
        // 1.
        prgLoading!!.setStatus(0)
        layout!!.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS)

        mWebChromeClient = MyWebChromeClient(activity)
        setWebChromeClient(mWebChromeClient)

        webViewClient = MyWebViewClient()

        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.saveFormData = true
        settings.javaScriptEnabled = true
        settings.setGeolocationEnabled(true)
        settings.setGeolocationDatabasePath("/data/data/com.jereh.html5webview/databases/")
        settings.domStorageEnabled = true

        // After this line the view already has a parent, so callers must show getLayout() instead
        // of the view itself.
        mContentView!!.addView(this)
    }


    fun getLayout(): FrameLayout? {
        return layout
    }

    /**
     * WebActivity checks this on back so that back leaves fullscreen before anything else happens.
     */
    fun inCustomView(): Boolean {
        return mCustomView != null
    }

    /**
     * Delegates to the chrome client, which returns at once when no custom view is shown.
     */
    fun hideCustomView() {
        mWebChromeClient!!.onHideCustomView()
    }

    /**
     * Back walks the web history only outside fullscreen. At the first page, or in fullscreen, the
     * key goes to default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCustomView == null && canGoBack()) {
                goBack()
                return true
            }
            super.onKeyDown(keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private inner class MyWebChromeClient(private val activity: Activity) : WebChromeClient() {
        private var mDefaultVideoPoster: Bitmap? = null
        private var mVideoProgressView: View? = null

        /**
         * The view is hidden before the duplicate check. A second request while one is already
         * shown leaves this view hidden and dismisses the new content at once through its
         * callback.
         */
        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback) {
            this@HTML5WebView.visibility = View.GONE
            if (mCustomView != null) {
                callback.onCustomViewHidden()
                return
            }

            mCustomViewContainer!!.addView(view)
            mCustomView = view
            mCustomViewCallback = callback
            mCustomViewContainer!!.visibility = View.VISIBLE
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }


        override fun getVideoLoadingProgressView(): View? {
            return mVideoProgressView
        }

        /**
         * The teardown runs in a set order: detach the content, clear mCustomView so inCustomView
         * turns false, notify the page through the callback, then show this view again and request
         * portrait.
         */
        override fun onHideCustomView() {
            if (mCustomView == null)
                return

            // Hide the custom view.
            mCustomView!!.visibility = View.GONE
            mCustomViewContainer!!.removeView(mCustomView)
            mCustomView = null
            mCustomViewContainer!!.visibility = View.GONE
            mCustomViewCallback!!.onCustomViewHidden()

            // Show the content view.
            this@HTML5WebView.visibility = View.VISIBLE

            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        override fun getDefaultVideoPoster(): Bitmap? {
            return if (mDefaultVideoPoster == null) {
                null
            } else mDefaultVideoPoster


        }

        /**
         * OK grants the location permission for the origin. Cancel or dismissing the dialog denies
         * it. The third argument false means the choice is not retained.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            AlertDialog.Builder(activity)
                .setMessage("$origin wants to use your location")
                .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                .setOnCancelListener { callback.invoke(origin, false, false) }
                .show()
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            (mContext as Activity).title = title
        }

        /**
         * The WebView reports progress from 0 to 100, while window progress runs from 0 to 10000.
         * For example, 42 becomes 4200.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            val activity = mContext as Activity
            activity.window.setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100)
        }

    }

    private inner class MyWebViewClient : WebViewClient() {
        /**
         * Returning false lets this WebView load every link itself instead of passing it
         * elsewhere.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        /**
         * This runs for every finished page, including later navigations, so the status is set to
         * 1 each time.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            prgLoading!!.setStatus(1)
            Log.d("onPageFinished", "onPageFinished")
        }
    }

    companion object {
        const val LOGTAG = "HTML5WebView"

        /**
         * Match-parent params let the inflated frame fill the outer layout.
         */
        val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
