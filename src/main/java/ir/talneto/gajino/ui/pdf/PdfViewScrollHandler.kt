/*
 * A custom scroll handle for the barteksc PDFView: a rounded badge pinned to the view's right edge
 * for vertical swiping or its bottom edge otherwise. The library calls setupLayout once, then
 * setScroll as the document moves, and hideDelayed afterwards. Dragging the badge scrolls the
 * document through setPositionOffset and snaps to a page on release. Drag state lives in
 * currentPos and relativeHandlerMiddle. Several methods also toggle visibility on the pdf view and
 * its second child.
 */
package ir.talneto.gajino.ui.pdf

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.ScrollHandle
import com.github.barteksc.pdfviewer.util.Util

import ir.talneto.gajino.R
import ir.talneto.gajino.util.Shadow

class PdfViewScrollHandler(context: Context?) :
    RelativeLayout(context), ScrollHandle {
    private lateinit var pdfView: PDFView
    /**
     * Distance in pixels between the touch's raw coordinate and the handle's edge at touch-down.
     * Keeping it lets dragging preserve the same grip point.
     */
    private var currentPos: Float = 0.0f
    private val textView: TextView
    /**
     * Posted by hideDelayed and removed on each new scroll update or touch-down, so the handle
     * fades only after one second without activity.
     */
    private val hidePageScrollerRunnable = Runnable { this.hide() }
    internal var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Recomputed by calculateMiddle after every move. setPosition subtracts it, and applyPdfEvent
     * divides it by the handle's size to get the document offset.
     */
    private var relativeHandlerMiddle = 0F



    /**
     * Vertical swiping gives a 30x30 dp handle aligned right; horizontal swiping gives 40x65 dp
     * aligned bottom. Sizes go through Util.getDP.
     */
    override fun setupLayout(pdfView: PDFView) {
        this.pdfView = pdfView
        var align: Int
        var width: Int
        var height: Int
        val background: Drawable?
        if (pdfView.isSwipeVertical) {
            width = 30
            height = 30
            align = RelativeLayout.ALIGN_PARENT_RIGHT
            background =
                ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_right)
        } else {
            width = 40
            height = 65
            align = RelativeLayout.ALIGN_PARENT_BOTTOM
            background =
                ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_bottom)
        }

        this.background = background
        val lp = LayoutParams(Util.getDP(context, width), Util.getDP(context, height))
        lp.setMargins(0, 0, 0, 0)
        val tvlp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // -1 is RelativeLayout.TRUE, which the rule requires in order to centre the text view in
        // the handle.
        tvlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        this.addView(textView, tvlp)
        lp.addRule(align)
        // The handle becomes a child of the PDFView it controls.
        pdfView.addView(this, lp)
        textView.typeface = ResourcesCompat.getFont(context, R.font.iran_sans_dn_bold)
        textView.text = ""
        Shadow()
            .setCornerRadius(15)
            .setBackgroundColor(context, R.color.Razzmatazz)
            .setAsBackgroundOf(this)
    }

    override fun destroyLayout() {
        pdfView.visibility = View.GONE
        pdfView.getChildAt(1).visibility = View.GONE
    }

    /**
     * The fraction is scaled by the view's length along the swipe axis: 0.5 on a 2000 px tall view
     * gives 1000 before setPosition clamps it.
     */
    override fun setScroll(position: Float) {
        if (!shown()) {
            show()
        } else {
            // Already visible, so the pending fade is cancelled to keep the handle up while
            // scrolling continues.
            pdfView.visibility = View.VISIBLE
            pdfView.getChildAt(1).visibility = View.VISIBLE
            handler.removeCallbacks(hidePageScrollerRunnable)
        }


        val size =
            (if (pdfView.isSwipeVertical) pdfView.height else pdfView.width).toFloat()

        setPosition(size * position)
    }

    override fun setPageNum(pageNum: Int) {
        // the page number is not displayed
    }

    override fun shown(): Boolean {
        return this.visibility == View.VISIBLE
    }

    override fun show() {
        this.visibility = View.VISIBLE
        pdfView.visibility = View.VISIBLE
        pdfView.getChildAt(1).visibility = View.VISIBLE

    }

    /**
     * Fades the handle and the pdf view's second child. On animation end it restores full alpha
     * but sets INVISIBLE, so shown() returns false and a later show() brings both back opaque.
     */
    override fun hide() {
        this.animate().alpha(0f).start()

        val b =pdfView.getChildAt(1)
        b.animate().alpha(0f).setListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@PdfViewScrollHandler.alpha = 1f
                b.alpha = 1f
                this@PdfViewScrollHandler.visibility = View.INVISIBLE
                b.visibility = View.INVISIBLE
            }
        }).start()
    }

    override fun hideDelayed() {
        handler.postDelayed(hidePageScrollerRunnable, 1000L)

    }


    /**
     * Removes the grip offset from the raw coordinate to place the handle. It then sets the
     * document offset to relativeHandlerMiddle over the handle's own size, passing false so the
     * handle is not moved again.
     */
    private fun applyPdfEvent(event:MotionEvent){

        if (pdfView.isSwipeVertical) {
            setPosition(event.rawY - currentPos + relativeHandlerMiddle)
            pdfView.setPositionOffset(relativeHandlerMiddle / height, false)
        } else {
            setPosition(event.rawX - currentPos + relativeHandlerMiddle)
            pdfView.setPositionOffset(relativeHandlerMiddle / width, false)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // With no pages or a document that fits the view, touches fall back to default handling.
        // isPdfViewReady also forces both views visible.
        if (!isPdfViewReady())
            return super.onTouchEvent(event)

        when (event!!.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {

                pdfView.stopFling()
                handler.removeCallbacks(hidePageScrollerRunnable)
                // Example: handle at y=300 and a touch at rawY=820 give currentPos 520.
                currentPos = if (pdfView.isSwipeVertical) {
                    event.rawY - y
                } else {
                    event.rawX - x
                }
                applyPdfEvent(event)

            }
            MotionEvent.ACTION_MOVE -> {
                applyPdfEvent(event)
            }
            // Release or cancel schedules the fade and snaps the document to the nearest page.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                hideDelayed()
                pdfView.performPageSnap()
            }

            else -> return super.onTouchEvent(event)
        }

        return true
    }

    private fun isPdfViewReady(): Boolean {
        pdfView.visibility = View.VISIBLE
        pdfView.getChildAt(1).visibility = View.VISIBLE
        return pdfView.pageCount > 0 && !pdfView.documentFitsView()
    }

    private fun setPosition(pos: Float) {
        // Drops NaN or infinite positions before any layout change.
        if (pos.isInfinite() || pos.isNaN()) {
            return
        }

        val pdfViewSize =
            if (pdfView.isSwipeVertical) pdfView.height.toFloat() else pdfView.width.toFloat()

        var position = pos - relativeHandlerMiddle
        // Below 0 clamps to 0. Past the view length minus 40 dp, it sets the length minus 30 dp:
        // with a 2000 px view at density 1, 1980 becomes 1970.
        position = if (position < 0) {
            0F
        } else if (position > pdfViewSize - Util.getDP(context,40)) {
            pdfViewSize - Util.getDP(context,30)
        } else {
            position
        }

        if (pdfView.isSwipeVertical) {
            y = position
        } else {
            x = position
        }

        calculateMiddle()
        invalidate()
    }


    /**
     * Maps the handle's position along the pdf view onto the same proportion of the handle's size,
     * adding the previous middle first. Example: y=1000 in a 2000 px view, a 30 px handle and a
     * previous middle of 0 give 15.
     */
    private fun calculateMiddle() {
        val pos: Float
        val viewSize: Float
        val pdfViewSize: Float

        if (pdfView.isSwipeVertical) {
            pos = y
            viewSize = height.toFloat()
            pdfViewSize = pdfView.height.toFloat()

        } else {
            pos = x
            viewSize = width.toFloat()
            pdfViewSize = pdfView.width.toFloat()

        }
        relativeHandlerMiddle = ((pos + relativeHandlerMiddle) / pdfViewSize) * viewSize

    }


    /**
     * Runs after the property initializers. textView is created here as a val so setupLayout can
     * add it; its text stays empty because setPageNum does nothing.
     */
    init {
        textView = TextView(context)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 16f
    }

}
