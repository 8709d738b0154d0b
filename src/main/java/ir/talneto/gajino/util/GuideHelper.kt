/*
 * Runs a step-by-step on-screen guide: a dialog shows each GuideItem's title, text and optional
 * image, while a Spotlight overlay dims the activity and cuts out that item's target view.
 * showGuideSteps is the entry point. It builds the dialog through initDialog, calls addFocus for
 * step 0, and wires next and previous buttons that move a captured step index, finish the current
 * spotlight, refocus, and refresh the dialog's text, counter and progress bar. The dialog and the
 * current Spotlight sit in companion-level lateinit fields that every method shares, so one guide
 * runs at a time. No helper may run before initDialog has created the dialog.
 */
package ir.talneto.gajino.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat

import com.squareup.picasso.Picasso
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.Circle

import ir.talneto.gajino.R
import ir.talneto.gajino.widget.navigationbottom.extension.gone
import ir.talneto.gajino.widget.navigationbottom.extension.visible

class GuideHelper {
    /**
     * Holding the state in the companion makes it static, so a second showGuideSteps call replaces
     * the dialog and spotlight of the first.
     */
    companion object {
        private const val OVERLAY_TAG = "guide_focus_overlay"

        /**
         * Assigned only inside addFocus, and for a view target only once a layout callback fires,
         * so the dialog's finish handlers expect addFocus to have completed at least once.
         */
        lateinit var spotlight: Spotlight
        /**
         * Recreated by every initDialog call; all findViewById lookups in the helpers read from
         * this instance.
         */
        lateinit var guideStepsDialog: Dialog

        /**
         * Dims the screen and, when targetView is given, cuts a rectangle around it and moves the
         * dialog to the opposite half of the screen. Every call replaces the previous overlay layer
         * in the content view with a new full-size one and draws the Spotlight into it.
         */
        private fun addFocus (activity: Activity, targetView: View?) {
            val viewGroup = activity.findViewById<ViewGroup>(android.R.id.content)
            // Looking the old layer up by tag keeps at most one overlay in the content view, so
            // refocusing on each step does not stack dimmed layers.
            viewGroup.findViewWithTag<View>(OVERLAY_TAG)?.let { viewGroup.removeView(it) }
            val overlay = FrameLayout(activity)
            overlay.tag = OVERLAY_TAG
            overlay.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            viewGroup.addView(overlay)

            // With no target the whole screen is dimmed with nothing cut out, and the dialog
            // position is adjusted instead of being picked by target location.
            if (targetView == null) {
                val targetLayout = FrameLayout(activity)
                val targetOverlayView = activity.layoutInflater.inflate(R.layout.layout_target, targetLayout)

                val window = guideStepsDialog.window
                val wlp = window!!.attributes
                // A TOP gravity left by an earlier view step is reset to CENTER; BOTTOM is left as
                // it was.
                if (wlp.gravity == Gravity.TOP) {
                    wlp.gravity = Gravity.CENTER
                    window.attributes = wlp
                }

                // A zero-radius circle anchored at the origin cuts out no visible area, so the
                // overlay only supplies the dimmed background and the inflated layer.
                val target = Target.Builder()
                    .setAnchor(0f, 0f)
                    .setShape(Circle(0.0F))
                    .setOverlay(targetOverlayView)
                    .build()

                spotlight = Spotlight.Builder(activity)
                    .setTargets(target)
                    .setBackgroundColor(activity.resources.getColor(R.color.focus))
                    .setAnimation(DecelerateInterpolator(1f))
                    .setDuration(200L)
                    .setContainer(overlay)
                    .build()

                spotlight.start()

                // Only the first focus call shows the dialog; later steps reuse the one already on
                // screen.
                if (!guideStepsDialog.isShowing) {
                    guideStepsDialog.show()
                }
            } else {
                // Waiting for a global layout pass makes sure the target's position and size are
                // known before they are measured.
                targetView.viewTreeObserver.addOnGlobalLayoutListener(object:
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener at once makes it fire a single time; otherwise
                        // every later layout pass would rebuild the spotlight.
                        targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // If the view is laid out with no layout pending, it is measured now;
                        // otherwise the work is deferred to its next layout change.
                        if (ViewCompat.isLaidOut(targetView) && (!targetView.isLayoutRequested)) {
                            val typedValue = TypedValue()
                            // The action bar height is resolved from the theme in pixels and falls
                            // back to 0 when the attribute is missing.
                            val actionBarHeightInt = if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                                TypedValue.complexToDimensionPixelSize(typedValue.data, activity.resources.displayMetrics)
                            } else 0

                            // Shift the highlighted area up by half the action bar height
                            val location = IntArray(2)
                            targetView.getLocationOnScreen(location)
                            location[1] -= actionBarHeightInt / 2

                            // The rectangle spans the target's on-screen bounds, with its top
                            // raised a further 10 pixels above the shifted location.
                            val rect = RectF(
                                location[0].toFloat(),
                                location[1].toFloat() -10,
                                (location[0] + targetView.width).toFloat(),
                                (location[1] + targetView.height).toFloat()
                            )

                            // The non-null assertion holds because getCenterScreenPosition returns
                            // a point for any non-null context.
                            val point = getCenterScreenPosition(activity)!!

                            val window = guideStepsDialog.window
                            val wlp = window!!.attributes
                            // For example, on a 1080x1920 screen the centre y is 960, so a target
                            // whose rectangle centre is at 1500 puts the dialog at the TOP and one
                            // centred at 400 puts it at the BOTTOM.
                            if (rect.centerY() > point.y) {
                                wlp.gravity = Gravity.TOP
                            } else {
                                wlp.gravity = Gravity.BOTTOM
                            }
                            window.attributes = wlp

                            val targetLayout = FrameLayout(activity)
                            val targetOverlayView = activity.layoutInflater.inflate(R.layout.layout_target, targetLayout)

                            val target = Target.Builder()
                                .setAnchor(targetView)
                                .setShape(Rectangle(rect))
                                .setOverlay(targetOverlayView)
                                .build()

                            spotlight = Spotlight.Builder(activity)
                                .setTargets(target)
                                .setBackgroundColor(activity.resources.getColor(R.color.focus))
                                .setAnimation(DecelerateInterpolator(1f))
                                .setDuration(200L)
                                .setContainer(overlay)
                                .build()

                            spotlight.start()

                            if (!guideStepsDialog.isShowing) {
                                guideStepsDialog.show()
                            }
                        } else {
                            // This branch repeats the measurement, dialog placement and spotlight
                            // setup above, but runs on the target's next layout change.
                            targetView.addOnLayoutChangeListener(object :
                                View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    v: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {

                                    // The listener is dropped first so that later layout changes
                                    // of the target do not restart the spotlight.
                                    v.removeOnLayoutChangeListener(this)

                                    val typedValue = TypedValue()
                                    val actionBarHeightInt = if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                                        TypedValue.complexToDimensionPixelSize(typedValue.data, activity.resources.displayMetrics)
                                    } else 0

                                    val location = IntArray(2)
                                    targetView.getLocationOnScreen(location)
                                    location[1] -= actionBarHeightInt / 2

                                    val rect = RectF(
                                        location[0].toFloat(),
                                        location[1].toFloat() -10,
                                        (location[0] + targetView.width).toFloat(),
                                        (location[1] + targetView.height).toFloat()
                                    )

                                    val point = getCenterScreenPosition(activity)!!

                                    val window = guideStepsDialog.window
                                    val wlp = window!!.attributes
                                    if (rect.centerY() > point.y) {
                                        wlp.gravity = Gravity.TOP
                                    } else {
                                        wlp.gravity = Gravity.BOTTOM
                                    }
                                    window.attributes = wlp

                                    val targetLayout = FrameLayout(activity)
                                    val targetOverlayView = activity.layoutInflater.inflate(R.layout.layout_target, targetLayout)

                                    val target = Target.Builder()
                                        .setAnchor(targetView)
                                        .setShape(Rectangle(rect))
                                        .setOverlay(targetOverlayView)
                                        .build()

                                    spotlight = Spotlight.Builder(activity)
                                        .setTargets(target)
                                        .setBackgroundColor(activity.resources.getColor(R.color.focus))
                                        .setAnimation(DecelerateInterpolator(1f))
                                        .setDuration(200L)
                                        .setContainer(overlay)
                                        .build()

                                    spotlight.start()

                                    if (!guideStepsDialog.isShowing) {
                                        guideStepsDialog.show()
                                    }
                                }
                            })
                        }
                    }
                })
            }
        }

        /**
         * Reads the default display size in pixels through WindowManager; the result is a fresh
         * Point the caller may change.
         */
        private fun getScreenSize(context: Context): Point {
            val window = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = window.defaultDisplay
            val screenSize = Point()
            display.getSize(screenSize)

            return screenSize
        }

        /**
         * Halves both dimensions of the display size, e.g. 1080x1920 becomes (540, 960); a null
         * context throws because of the assertion.
         */
        fun getCenterScreenPosition(context: Context?): Point? {
            val screenSize = getScreenSize(context!!)
            screenSize.x /= 2
            screenSize.y /= 2

            return screenSize
        }

        /**
         * A null resource id hides the image view; otherwise it is made visible and Picasso loads
         * the drawable, showing the progress placeholder meanwhile.
         */
        private fun handleGuideImage(guideImage: Int?) {
            if (guideImage == null) {
                guideStepsDialog.findViewById<AppCompatImageView>(R.id.guide_image).gone()
            } else {
                guideStepsDialog.findViewById<AppCompatImageView>(R.id.guide_image).visible()
                Picasso.get()
                    .load(guideImage)
                    .placeholder(R.drawable.progress_animation)
                    .into(guideStepsDialog.findViewById<AppCompatImageView>(R.id.guide_image))
            }
        }

        /**
         * Called after currentStep has been incremented. The progress grows by initStep from its
         * current value, e.g. with four items initStep is 26 and step 0 to step 1 takes it from 26
         * to 52.
         */
        private fun updateDialogToNextGuide(guideList: List<GuideItem>, currentStep: Int, initStep: Int) {
            guideStepsDialog.findViewById<AppCompatButton>(R.id.previous_btn).visibility = VISIBLE
            val progressBar = guideStepsDialog.findViewById<ProgressBar>(R.id.step_progressBar)
            progressBar.progress = (progressBar.progress + initStep)
            val currentItem = guideStepsDialog.findViewById<AppCompatTextView>(R.id.current_step)
            // The counter is 1-based, so index 1 displays "2".
            currentItem.text =  (currentStep + 1).toString()

            val newGuideTitle= guideStepsDialog.findViewById<AppCompatTextView>(R.id.txt_title)
            newGuideTitle.text = guideList[currentStep].title
            val newGuideContent = guideStepsDialog.findViewById<AppCompatTextView>(R.id.txt_content)
            newGuideContent.text = guideList[currentStep].description

            handleGuideImage(guideList[currentStep].imageResId)

            // On the last index the next button is swapped for the OK button, which is what keeps
            // currentStep from passing the end of the list.
            if (currentStep == guideList.size -1) {
                guideStepsDialog.findViewById<AppCompatButton>(R.id.next_btn).visibility = GONE
                guideStepsDialog.findViewById<AppCompatButton>(R.id.ok_btn).visibility = VISIBLE
            }
        }

        /**
         * Called after currentStep has been decremented; unlike the next path, progress is
         * recomputed from the index, e.g. going back to index 1 with initStep 26 sets it to 52.
         */
        private fun updateDialogToPreviousGuide(currentStep: Int, initStep: Int, guideList: List<GuideItem>) {
            guideStepsDialog.findViewById<AppCompatButton>(R.id.next_btn).visibility = VISIBLE
            guideStepsDialog.findViewById<AppCompatButton>(R.id.ok_btn).visibility = GONE
            val currentItem = guideStepsDialog.findViewById<AppCompatTextView>(R.id.current_step)
            currentItem.text =  (currentStep + 1).toString()

            val progressBar = guideStepsDialog.findViewById<ProgressBar>(R.id.step_progressBar)
            progressBar.progress = (currentStep + 1) * initStep
            guideStepsDialog.findViewById<AppCompatTextView>(R.id.txt_content).text = guideList[currentStep].description
            guideStepsDialog.findViewById<AppCompatTextView>(R.id.txt_title).text = guideList[currentStep].title

            handleGuideImage(guideList[currentStep].imageResId)

            // Hiding previous at index 0 keeps currentStep from going negative.
            if (currentStep == 0) {
                guideStepsDialog.findViewById<AppCompatButton>(R.id.previous_btn).visibility = GONE
            }
        }

        /**
         * Builds a new dialog for the given step and wires the cancel, OK and close handlers; it
         * must run before any other helper touches guideStepsDialog.
         */
        private fun initDialog(
            activity: Activity,
            guideList: List<GuideItem>,
            currentStep: Int,
            initStep: Int) {

            guideStepsDialog = Dialog(activity)

            guideStepsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Dialog dimming is cleared so the only darkening comes from the Spotlight background
            // colour.
            guideStepsDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            guideStepsDialog.setCancelable(true)
            guideStepsDialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            guideStepsDialog.setContentView(R.layout.dialog_guide_steps)

            guideStepsDialog.findViewById<AppCompatTextView>(R.id.txt_title).text = guideList[currentStep].title
            guideStepsDialog.findViewById<AppCompatTextView>(R.id.txt_content).text = guideList[currentStep].description

            guideStepsDialog.findViewById<AppCompatTextView>(R.id.current_step).text =  (currentStep + 1).toString()
            // The total is the list size, and the current-step counter is shown 1-based next to
            // it.
            guideStepsDialog.findViewById<AppCompatTextView>(R.id.total_step).text = guideList.size.toString()

            // The bar starts at one increment, so the first step already shows progress.
            guideStepsDialog.findViewById<ProgressBar>(R.id.step_progressBar).progress = initStep

            handleGuideImage(guideList[currentStep].imageResId)

            // With a single item there is nowhere to move, so only the OK button is shown.
            if (guideList.size == 1) {
                guideStepsDialog.findViewById<AppCompatButton>(R.id.next_btn).visibility = GONE
                guideStepsDialog.findViewById<AppCompatButton>(R.id.previous_btn).visibility = GONE
                guideStepsDialog.findViewById<AppCompatButton>(R.id.ok_btn).visibility = VISIBLE
            }

            if (currentStep == 0) {
                guideStepsDialog.findViewById<AppCompatButton>(R.id.previous_btn).visibility = GONE
            }

            // Cancelling by back press or an outside touch dismisses the dialog and finishes the
            // spotlight together.
            guideStepsDialog.setOnCancelListener {
                guideStepsDialog.dismiss()
                spotlight.finish()
                spotlight.finish()
            }

            // OK and the close icon both end the guide by finishing the spotlight and dismissing
            // the dialog.
            guideStepsDialog.findViewById<AppCompatButton>(R.id.ok_btn).setOnClickListener {
                spotlight.finish()
                guideStepsDialog.dismiss()
            }

            guideStepsDialog.findViewById<AppCompatImageView>(R.id.close_img).setOnClickListener {
                spotlight.finish()
                guideStepsDialog.dismiss()
            }
        }

        /**
         * currentStep is a local variable captured by both click lambdas, so each tap changes the
         * same counter for this guide.
         */
        fun showGuideSteps(activity: Activity, guideList: List<GuideItem>) {
            var currentStep = 0
            // Each step's progress increment is 100 divided by the item count, plus one, e.g. 3
            // items give 33 + 1 = 34; an empty list throws ArithmeticException here, so at least
            // one item is required.
            val initStep = (100/guideList.size + 1)

            initDialog(activity, guideList, currentStep, initStep)
            addFocus(activity, guideList[currentStep].targetView)

            guideStepsDialog.findViewById<AppCompatButton>(R.id.next_btn).setOnClickListener {
                currentStep++
                spotlight.finish()
                // The previous spotlight is finished before addFocus swaps the overlay layer and
                // builds the one for the new step.
                addFocus(activity, guideList[currentStep].targetView)
                updateDialogToNextGuide(guideList, currentStep, initStep)
            }

            guideStepsDialog.findViewById<AppCompatButton>(R.id.previous_btn).setOnClickListener {
                currentStep--
                spotlight.finish()
                // The dialog text is refreshed after focus is requested, so a deferred view target
                // may update its spotlight later than the text.
                addFocus(activity, guideList[currentStep].targetView)
                updateDialogToPreviousGuide(currentStep, initStep, guideList)
            }
        }
    }


}
