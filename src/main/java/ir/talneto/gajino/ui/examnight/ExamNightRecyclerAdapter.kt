/*
 * Keeps its own list of exam videos and binds each one to a cell. Clicks leave through a
 * PublishSubject exposed only as an Observable, so callers can subscribe but cannot emit.
 */
package ir.talneto.gajino.ui.examnight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.video.ExamVideoEntity
import ir.talneto.gajino.util.ImageLoader

/**
 * Grid of exam videos: thumbnail, title and duration. A tap emits the video on rootClickEvent.
 */
class ExamNightRecyclerAdapter : RecyclerView.Adapter<ExamNightRecyclerAdapter.ViewHolder>() {
    /**
     * A PublishSubject delivers only clicks made after a subscriber attaches; taps made earlier
     * are dropped.
     */
    private val onRootClickSubject = PublishSubject.create<ExamVideoEntity>()
    val rootClickEvent: Observable<ExamVideoEntity> = onRootClickSubject
    private val data = ArrayList<ExamVideoEntity>()

    fun submitList(videos: ArrayList<ExamVideoEntity>?) {
        // The items are copied into data rather than keeping the caller's list, so later changes
        // to that list show only after another submit. A null list gives an empty grid.
        data.clear()
        if (videos != null) data.addAll(videos)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_exam_night_video, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(data[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(R.id.video_thumbnail)
        private val title: TextView = itemView.findViewById(R.id.video_title)
        private val duration: TextView = itemView.findViewById(R.id.video_duration)

        fun bind(video: ExamVideoEntity) {
            title.text = video.examMediaTitle
            duration.text = video.formattedDuration
            ImageLoader.load(video.thumbnailPath, thumbnail)
            // The listener is replaced on each bind, so a recycled cell emits the video it
            // currently shows.
            itemView.setOnClickListener { onRootClickSubject.onNext(video) }
        }
    }
}
