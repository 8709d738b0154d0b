/*
 * Shows exam cards in a RecyclerView and turns taps on each card's buttons into exam events on
 * three streams. bind wires the detail button on every card, and shows the video and test buttons
 * only when isFuture is false and the exam has a media group or is free. addNewTickets appends
 * later pages in place and leaves out exams whose id is already listed. Each stream is a
 * PublishSubject, so a subscriber gets only the taps made after it subscribes.
 */
package ir.talneto.gajino.ui.onlineexam.examlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.util.Shadow

/**
 * Exam cards of the online exam screen, either upcoming (isFuture) or past. Every card opens the
 * exam details; a past card also offers the solution videos when the exam has a media group, and
 * a free past exam can be taken as a test exam.
 */
class ExamsRecyclerAdapter(
    private val exams: ArrayList<Exam>,
    private val isFuture: Boolean
) : RecyclerView.Adapter<ExamsRecyclerAdapter.ViewHolder>() {

    /**
     * Nothing is replayed, so a tap made while no one is subscribed is lost. The public fields
     * below expose these only as Observable, so callers can listen but cannot emit.
     */
    private val detailSubject = PublishSubject.create<Exam>()
    private val videoSubject = PublishSubject.create<Exam>()
    private val examTestSubject = PublishSubject.create<Exam>()

    val onViewDetailClickEvent: Observable<Exam> = detailSubject
    val onViewVideoClickEvent: Observable<Exam> = videoSubject
    val onViewExamTestClickEvent: Observable<Exam> = examTestSubject

    /** Appends a page of exams, skipping those already listed. */
    fun addNewTickets(newExams: ArrayList<Exam>) {
        // The size is read before adding, so the inserted range starts at the first new row. For
        // example, with 10 exams listed and 3 new ones, rows 10 to 12 are announced.
        val start = exams.size
        // Ids are checked only against exams already in the list, so an id that appears twice
        // within newExams itself passes both times.
        newExams.filter { exam -> exams.none { it.id == exam.id } }.let {
            exams.addAll(it)
            notifyItemRangeInserted(start, it.size)
        }
    }

    override fun getItemCount(): Int = exams.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_online_exam, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(exams[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.exam_name)
        private val date: TextView = itemView.findViewById(R.id.exam_date)
        private val time: TextView = itemView.findViewById(R.id.exam_time)
        private val detailButton: TextView = itemView.findViewById(R.id.exam_detail_button)
        private val videoButton: TextView = itemView.findViewById(R.id.exam_video_button)
        private val testButton: TextView = itemView.findViewById(R.id.exam_test_button)

        fun bind(exam: Exam) {
            val context = itemView.context
            // The rounded white shadow background is rebuilt on every bind, so a recycled holder
            // always gets it.
            Shadow().setCornerRadius(30).setBackgroundColor(context, R.color.white).setAsBackgroundOf(itemView)
            name.text = exam.name
            date.text = exam.formattedHappeningFromDate
            // Missing times become empty strings, so the format never prints the word null.
            time.text = context.getString(R.string.exam_time_range, exam.happeningFromTime ?: "", exam.happeningToTime ?: "")
            // Listeners are set again on every bind, so a recycled holder reports the exam it
            // shows now, not an earlier one.
            detailButton.setOnClickListener { detailSubject.onNext(exam) }
            // Visibility is set in both branches because holders are reused. Setting only VISIBLE
            // would leave a stale button on a card that should hide it.
            videoButton.visibility = if (!isFuture && exam.examMediaGroupId != null) View.VISIBLE else View.GONE
            videoButton.setOnClickListener { videoSubject.onNext(exam) }
            testButton.visibility = if (!isFuture && exam.isFree) View.VISIBLE else View.GONE
            testButton.setOnClickListener { examTestSubject.onNext(exam) }
        }
    }
}
