/*
 * Shows a freemium usage box whose counter type comes from the layout, and fills it from the
 * server only when the stored freemium flag is on. Construction inflates the layout, reads the
 * type, then calls init, which either hides the box or starts an asynchronous usage request. When
 * a response with a result arrives, initData picks the fields that match the type, writes the
 * title, description, count text and counter progress, and wires the buy button. The box is only
 * made visible after that data is in place.
 */
package ir.talneto.gajino.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.freemium.FreemiumItemUsage
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.FreemiumApi
import ir.talneto.gajino.model.remote.api.FreemiumService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment

import retrofit2.Call

class CustomFreemiumBox(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Holds a CounterType value; it is set from the styled attributes before init runs, so
     * initData always sees the final type.
     */
    private var type = -1

    init {
        // Inflating with attachToRoot true adds the layout's views to this box, which the later
        // findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.freemium_box, this, true)

        // The counter type comes from the layout attributes
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CustomFreemiumBox,
            0, 0
        ).apply {
            try {
                // Reads the first attribute of the styleable with a default of 0, so a box with no
                // type set in the layout behaves as Video.
                type = getInt(0, 0)
            } finally {
                // The typed array must be recycled even if reading fails, which is why it sits in
                // finally.
                recycle()
            }
        }
        // Runs after inflation and after type is set, since init may look up child views and its
        // request leads to initData, which branches on type.
        init()

    }

    /**
     * Requests usage counts asynchronously; the views are updated later on the callback, not when
     * this method returns.
     */
    private fun getFreemiumItemUserUsage() {
        val call: Call<WebResponse<FreemiumItemUsage>> =
            (FreemiumService.getInstance().webService as FreemiumApi).getFreemiumItemUserUsage(1)
        call.enqueue(object :
            WebResponseCallback<FreemiumItemUsage>(App.getInstance()) {
            override fun onResponse(response: WebResponse<FreemiumItemUsage>?) {
                // Only a non-null response with a non-null result fills and shows the box;
                // otherwise the box keeps whatever visibility it already had.
                response?.result?.let { freemiumItemUsage ->
                    initData(freemiumItemUsage)
                    val freemium_box_layout =
                        findViewById<ConstraintLayout>(R.id.freemium_box_layout)
                    freemium_box_layout.visibility = View.VISIBLE
                }
            }

            // Failures are ignored, so the box stays as it was before the request.
            override fun onFailure() {

            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initData(freemiumItemUsage: FreemiumItemUsage) {
        // Both messages start empty, so a type that matches no CounterType leaves the title and
        // description blank and the counter untouched.
        var msg = ""
        var msg2 = ""
        when (type) {
            CounterType.Video.value -> {
                // Order matters: when use and count are both 0, the first branch wins and the "can
                // use" message is shown, not the "used all" one.
                msg = when {
                    freemiumItemUsage.videoUse == 0 -> "شما امکان استفاده از " + freemiumItemUsage.videoCount + "  ویدئوی رایگان را دارید."
                    freemiumItemUsage.videoUse == freemiumItemUsage.videoCount -> "شما " + freemiumItemUsage.videoCount + "  ویدئوی رایگان خود را استفاده کردید!"
                    else -> " شما " + freemiumItemUsage.videoUse + " ویدئو از " + freemiumItemUsage.videoCount + " ویدئوهای رایگان خود را استفاده کردید !"
                }
                msg2 = "برای دریافت ویدئوهای بیشتر اشتراک تهییه کنید."
                // For example, videoUse 3 and videoCount 10 give the text "3 / 10", progress 3f
                // and maxProgress 10f.
                findViewById<AppCompatTextView>(R.id.freemium_count).text =
                    freemiumItemUsage.videoUse.toString() + " / " + freemiumItemUsage.videoCount
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).progress = (
                    freemiumItemUsage.videoUse
                ).toFloat()
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).maxProgress = (
                    freemiumItemUsage.videoCount
                ).toFloat()
            }

            CounterType.Library.value -> {
                // Same three cases as for video: nothing used, all used, or partly used.
                msg = when {
                    freemiumItemUsage.libraryUse == 0 -> "شما امکان استفاده از " + freemiumItemUsage.libraryCount + "  کتاب رایگان را دارید."
                    freemiumItemUsage.libraryUse == freemiumItemUsage.libraryCount -> "شما " + freemiumItemUsage.libraryCount + "  کتاب رایگان خود را استفاده کردید!"
                    else -> "شما " + freemiumItemUsage.libraryUse + " کتاب از " + freemiumItemUsage.libraryCount + " کتاب رایگان خود را استفاده کردید !"
                }
                msg2 = "برای دریافت کتاب های بیشتر اشتراک تهییه کنید."
                findViewById<AppCompatTextView>(R.id.freemium_count).text =
                    freemiumItemUsage.libraryUse.toString() + " / " + freemiumItemUsage.libraryCount
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).progress = (
                    freemiumItemUsage.libraryUse
                ).toFloat()
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).maxProgress = (
                    freemiumItemUsage.libraryCount
                ).toFloat()
            }

            CounterType.ExerciseSolution.value -> {

                // Same three cases, using the exercise solution fields.
                msg = when {
                    freemiumItemUsage.exerciseSolutionUse == 0 -> "شما امکان استفاده از " + freemiumItemUsage.exerciseSolutionCount + "  حل تمرین رایگان را دارید."
                    freemiumItemUsage.exerciseSolutionUse == freemiumItemUsage.exerciseSolutionCount -> "شما " + freemiumItemUsage.exerciseSolutionCount + "  حل تمرین رایگان خود را استفاده کردید!"
                    else -> "شما " + freemiumItemUsage.exerciseSolutionUse + " تمرین از " + freemiumItemUsage.exerciseSolutionCount + " تمرینهای رایگان خود را استفاده کردید !"
                }
                msg2 = "برای دریافت حل تمرین های بیشتر اشتراک تهییه کنید."
                findViewById<AppCompatTextView>(R.id.freemium_count).text =
                    freemiumItemUsage.exerciseSolutionUse.toString() + " / " + freemiumItemUsage.exerciseSolutionCount
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).progress = (
                    freemiumItemUsage.exerciseSolutionUse
                ).toFloat()
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).maxProgress = (
                    freemiumItemUsage.exerciseSolutionCount
                ).toFloat()
            }

            CounterType.TurboExam.value -> {
                // Same three cases, using the turbo exam fields.
                msg = when {
                    freemiumItemUsage.turboExamUse == 0 -> "شما امکان استفاده از " + freemiumItemUsage.turboExamCount + "  آزمون رایگان را دارید."
                    freemiumItemUsage.turboExamUse == freemiumItemUsage.turboExamCount -> "شما " + freemiumItemUsage.turboExamCount + "  آزمون  رایگان خود را استفاده کردید!"
                    else -> "شما " + freemiumItemUsage.turboExamUse + " آزمون از " + freemiumItemUsage.turboExamCount + " آزمونهای رایگان خود را استفاده کردید !"
                }
                msg2 = "برای دریافت آزمونهای توربو بیشتر اشتراک تهییه کنید."
                findViewById<AppCompatTextView>(R.id.freemium_count).text =
                    freemiumItemUsage.turboExamUse.toString() + " / " + freemiumItemUsage.turboExamCount
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).progress = (
                    freemiumItemUsage.turboExamUse
                ).toFloat()
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).maxProgress = (
                    freemiumItemUsage.turboExamCount
                ).toFloat()
            }

            CounterType.SelfExam.value -> {
                // Same three cases, using the self exam fields.
                msg = when {
                    freemiumItemUsage.selfExamUse == 0 -> "شما امکان استفاده از " + freemiumItemUsage.selfExamCount + "  آزمون رایگان را دارید."
                    freemiumItemUsage.selfExamUse == freemiumItemUsage.selfExamCount -> "شما " + freemiumItemUsage.selfExamCount + "  آزمون  رایگان خود را استفاده کردید!"
                    else -> " شما " + freemiumItemUsage.selfExamUse + " آزمون از " + freemiumItemUsage.selfExamCount + " آزمونهای رایگان خود را استفاده کردید !"
                }
                msg2 = "برای دریافت آزمونهای خودسنجی بیشتر اشتراک تهییه کنید."
                findViewById<AppCompatTextView>(R.id.freemium_count).text =
                    freemiumItemUsage.selfExamUse.toString() + " / " + freemiumItemUsage.selfExamCount
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).progress = (
                    freemiumItemUsage.selfExamUse
                ).toFloat()
                findViewById<CustomCounterFreemium>(R.id.freemium_counter).maxProgress = (
                    freemiumItemUsage.selfExamCount
                ).toFloat()
            }
        }
        findViewById<AppCompatTextView>(R.id.freemium_title).text = msg
        findViewById<AppCompatTextView>(R.id.freemium_description).text = msg2
        // Forces the counter to redraw after progress and maxProgress have been changed.
        findViewById<CustomCounterFreemium>(R.id.freemium_counter).invalidate()
        // The listener is set again each time data arrives; it replaces the previous one rather
        // than adding a second.
        findViewById<LinearLayout>(R.id.buy_Package).setOnClickListener(View.OnClickListener {
            val buyPackageDialogFragment: AlertDialog = BuyPackageDialogFragment()
            // The activity is looked up when the button is clicked, so the dialog goes to
            // whichever activity is current at that moment.
            val activity: AppCompatActivity? = App.getInstance().getCurrentActivity()
            // The dialog is skipped when there is no current activity or it is finishing, because
            // showing it then would attach it to a dead fragment manager.
            if (activity != null && !activity.isFinishing) {
                buyPackageDialogFragment.show(
                    activity.supportFragmentManager,
                    "BuyPackageDialogFragment"
                )
            }
        })

    }

    fun init() {
        // A missing setting defaults to true, so a user with no stored flag is treated as freemium
        // and triggers the network request.
        if (SettingHelper.getBoolean(context, SettingHelper.FREEMIUM_USER, true)) {
            getFreemiumItemUserUsage()
        } else {
            val freemium_box_layout = findViewById<ConstraintLayout>(R.id.freemium_box_layout)
            // Non-freemium users never reach the request, so the box stays hidden and initData is
            // not called.
            freemium_box_layout.visibility = View.GONE
        }
    }

    /**
     * The value of each entry must match the integer stored in the layout attribute, since
     * initData compares type against these values.
     */
    enum class CounterType(val value: Int) {
        Video(0),
        Library(1),
        ExerciseSolution(2),
        TurboExam(3),
        SelfExam(4)
    }
}
