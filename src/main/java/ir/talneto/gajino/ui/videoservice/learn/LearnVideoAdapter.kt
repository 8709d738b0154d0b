/*
 * Shows book chapters as expandable rows in a RecyclerView. Each row shows the adapter-wide title,
 * the chapter title, its subject count, a chapter-coloured background behind the chapter image and
 * a nested vertical list of subjects. Tapping a row's card reports the chapter to onClickChapter,
 * then records which row is open and rebinds the affected rows. onBindViewHolder opens or closes
 * each row from that record. Subject ids from the nested lists go to onClick. As a full-screen
 * listener, it lets the hosting activity follow the sensor orientation after a delay.
 */
package ir.talneto.gajino.ui.videoservice.learn

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.LearnDetailItemRecyclerBinding
import ir.talneto.gajino.model.data.dto.BookChapter
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class LearnVideoAdapter(
    val title: String,
    val colorCode: String,
    val context: Context,
    var itemList: List<BookChapter>,
    val onClick: (String) -> Unit,
    val onClickChapter: (BookChapter) -> Unit,
) : RecyclerView.Adapter<LearnVideoAdapter.ViewHolder>(), Player.EventListener,
    ExoVideoFragment.OnFullScreenClickedListener {

    /**
     * Position of the row currently shown open, or -1 when none is open. The row click handler
     * updates it; onBindViewHolder only reads it.
     */
    var lastItemSelectedPos = -1
    /**
     * Position of the row tapped last, taken from adapterPosition in the click handler, where it
     * decides whether the tap opens a row or closes the open one.
     */
    var selectedItemPos = -1

    fun getItem(position: Int): BookChapter {
        return itemList[position]
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Returns without effect when the context is not a FragmentActivity; otherwise the orientation
     * change runs on the main thread 7000 ms later, and the posted callback keeps the activity
     * reachable until then.
     */
    override fun onFullScreenClicked() {
        val activity = context as? FragmentActivity ?: return
        Handler(Looper.getMainLooper()).postDelayed(
            { activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR },
            7000, // value in milliseconds
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding only reflects the recorded open row, so rebinding never changes which row is
        // open. This keeps at most one row expanded.
        if (position == lastItemSelectedPos && lastItemSelectedPos > -1) {
            holder.open()
        } else {
            holder.close()
        }
        holder.bind(getItem(position), onClick, onClickChapter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LearnDetailItemRecyclerBinding.inflate(
            LayoutInflater.from(
                parent.context,
            ),
        )
        return ViewHolder(binding)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    inner class ViewHolder(internal val binding: LearnDetailItemRecyclerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("CheckResult")
        fun bind(
            item: BookChapter,
            onClick: (String) -> Unit,
            onClickChapter: (BookChapter) -> Unit,
        ) {
            // Every row gets the same colour, because it comes from the adapter's single
            // colorCode; it is parsed again on each bind.
            val colorInt = UiUtil.formatColor(colorCode)
            binding.data = item
            with(binding) {
                title.text = this@LearnVideoAdapter.title
                chapters.text = item.title
                subject.text = "تعداد مباحث: ${item.countSubject}"
            }
            // Builds a fresh background in the chapter colour and applies it to the chapter image
            // on every bind.
            Shadow()
                .setElevation(0)
                .setPadding(0)
                .setCornerRadius(0, 8, 8, 0)
                .setBackgroundColor(colorInt)
                .setAsBackgroundOf(binding.chapterImageView)
            // Example: row 0 is open and row 2 is tapped, so row 0 is rebound closed,
            // lastItemSelectedPos becomes 2 and row 2 is rebound open; tapping row 2 again sets it
            // to -1 and row 2 is rebound closed.
            binding.cardLearn.setOnClickListener {
                onClickChapter(item)
                selectedItemPos = adapterPosition
                if (lastItemSelectedPos != -1) {
                    // Rebinding the previously open row closes it. When that row is this one, it
                    // is recorded as closed below instead of reopening.
                    notifyItemChanged(lastItemSelectedPos)
                }
                lastItemSelectedPos =
                    if (selectedItemPos == lastItemSelectedPos) -1 else selectedItemPos
                notifyItemChanged(selectedItemPos)
            }
            // A new nested adapter and layout manager are created on each bind, so the subject
            // list is rebuilt whenever this row is rebound, including after every tap.
            val adapter = LearnItemAdapter(
                item.subjects,
                item.countSubject,
                context,
                { id -> onClick(id) },
            )
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            with(binding) {
                subjectDetailVideoRecycler.adapter = adapter
                subjectDetailVideoRecycler.layoutManager = linearLayoutManager
            }
            adapter.notifyDataSetChanged()
        }

        /**
         * Collapsed state: subject count visible, nested subject list removed from layout, left
         * arrow icon.
         */
        fun close() {
            binding.subject.visibility = View.VISIBLE
            binding.subjectDetailVideoRecycler.visibility = View.GONE
            binding.icon.setImageResource(R.drawable.ic_arrow___left_2)
        }

        /**
         * Expanded state, the reverse of close: count hidden, subject list shown, close icon.
         */
        fun open() {
            binding.subject.visibility = View.GONE
            binding.subjectDetailVideoRecycler.visibility = View.VISIBLE
            binding.icon.setImageResource(R.drawable.ic_arrow_close)
        }
    }
}
