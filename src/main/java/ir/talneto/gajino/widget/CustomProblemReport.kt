/*
 * Shows a report icon that opens ProblemReportBottomSheet when tapped. The sheet gets the type
 * read from XML and the content id kept in the companion object. That id is shared by every
 * instance and is read at tap time, not at construction.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import ir.talneto.gajino.R
import ir.talneto.gajino.ui.problemreport.ProblemReportBottomSheet

class CustomProblemReport : ConstraintLayout {
    private var type = -1

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_problem_report, this, true)
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.CustomProblemReport, 0, 0)
        try {
            // Reads styleable index 0. When the attribute is absent, the -1 starting value is
            // replaced by 0.
            type = typedArray.getInt(0, 0)
        } finally {
            typedArray.recycle()
        }
        onClick()


    }

    private fun onClick() {
        findViewById<AppCompatImageView>(R.id.report_img).setOnClickListener {
            // This cast requires a FragmentActivity context, and any other context throws
            // ClassCastException on tap.
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            ProblemReportBottomSheet(reportType = type, contentId = contentId).show(fragmentManager,
                "ProblemReportBottomSheet")

        }
    }

    enum class ReportType(val value: Int) {
        Video(1),
        Book(2),
        SelfExam(3)
    }

    companion object {
        private var contentId: Int? = null
        /**
         * Call this before the icon is tapped. Otherwise the sheet receives null, or the last id
         * set by any caller.
         */
        fun setContentId(id: Int) {
            contentId = id
        }
    }

}
