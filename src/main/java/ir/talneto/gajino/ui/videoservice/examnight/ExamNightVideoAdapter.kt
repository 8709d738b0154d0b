/*
 * Lists exam-night videos as cards and tracks which one was last tapped. That card gets a pause
 * icon and a tinted background with a 10 dp radius, while the others show a play icon on white. A
 * tap forwards the item's video URL to onClick, stores the holder's position in selectedItemPos
 * and calls notifyItemChanged on the previous and new positions, so onBindViewHolder repaints
 * both. The two position fields are shared by the adapter and its inner ViewHolders and start at
 * -1 for no selection.
 */
package ir.talneto.gajino.ui.videoservice.examnight

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.RecyclerExamNightItemsBinding
import ir.talneto.gajino.model.data.dto.ExamNightBeanItem
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.util.ImageLoader

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExamNightVideoAdapter(
        private val data: List<ExamNightBeanItem>,
        private val context: Context,
        private val onClick: (String) -> Unit
) : RecyclerView.Adapter<ExamNightVideoAdapter.ViewHolder>(),ExoVideoFragment.OnFullScreenClickedListener {
    private lateinit var viewModel: ExamNightVideoViewModel
    /**
     * -1 means no card is selected; onBindViewHolder compares each position with this to choose
     * the highlighted look.
     */
    var selectedItemPos = -1
    /**
     * Position highlighted before the latest tap, kept so that card can be redrawn in the default
     * style; -1 until the first tap.
     */
    var lastItemSelectedPos = -1

    /**
     * Expects a local timestamp with a 'T' separator and no zone; text that fails to parse yields
     * the current time instead of throwing.
     */
    private fun convertStringToDate(yourDate: String): Date {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        var date: Date
        /// Parsing the given String to Date object
        try {
            date = dateFormat.parse(yourDate)
        } catch (ignored: ParseException) {
            date = getCurrentDate()
        }
        return date
    }

    private fun getCurrentDate(): Date {
        val current = Date()
        return current
    }


    /**
     * Formats a count of seconds as zero-padded h:m:s. For example, 3725 gives 3725/3600 = 1 h,
     * 125/60 = 2 min and 5 s, so "01:02:05". Hours are not capped at 24, so 90000 gives
     * "25:00:00".
     */
    private  fun getDuration(timeInt:Int):String{
        val h = timeInt / 3600
        val m = timeInt % 3600 / 60
        val s = timeInt % 60
        val timeString: String = String.format("%02d:%02d:%02d", h, m, s)
        return timeString
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind sets the look explicitly, because a recycled holder keeps the style of the
        // item it showed before.
        if (position == selectedItemPos){
            holder.selectedBg()
        }else{
            holder.defaultBg()
        }
        holder.bind(data[position],onClick)
    }

    override fun onFullScreenClicked() {
        // The cast throws unless the adapter was built with a FragmentActivity context.
        val activity = context as FragmentActivity
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            // Back to sensor-driven rotation after 7 seconds
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }, 7000)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val examNightVideoBinding =
                RecyclerExamNightItemsBinding.inflate(LayoutInflater.from(parent.context))
        // The adapter's constructor context is passed rather than parent.context, so the holder's
        // FragmentActivity cast depends on that argument.
        return ViewHolder(examNightVideoBinding, context)
    }


    inner class ViewHolder(val binding: RecyclerExamNightItemsBinding, val context: Context) : RecyclerView.ViewHolder(binding.root) {


        @RequiresApi(Build.VERSION_CODES.O)
        fun bind(examNight: ExamNightBeanItem, onClick: (url: String) -> Unit) {
            // The provider is scoped to the activity, so every bind returns the same view model
            // instance.
            viewModel = ViewModelProviders.of(context as FragmentActivity).get(ExamNightVideoViewModel::class.java)
            binding.data = examNight
            binding.lessonTitle.text = examNight.examMediaTitle
            binding.examDate.text = examNight.semester
            binding.durationTime.text = getDuration(examNight.duration.toInt())
            val videoThumbnail = examNight.thumbnailPath
            ImageLoader.load(videoThumbnail, binding.videoImage)


            binding.cardLearn.setOnClickListener {

                 onClick.invoke(examNight.videoUrl)
                // adapterPosition is read at tap time rather than captured at bind time, so it
                // reflects the holder's current position in the list.
                selectedItemPos = adapterPosition
                // On the first tap there is nothing to clear. Later taps redraw the old card to
                // its default style. Tapping the same card again notifies that position twice and
                // leaves it selected.
                if (lastItemSelectedPos == -1){
                    lastItemSelectedPos = selectedItemPos
                }else{
                    notifyItemChanged(lastItemSelectedPos)
                    lastItemSelectedPos = selectedItemPos
                }
                notifyItemChanged(selectedItemPos)

            }

        }

        @SuppressLint("ResourceAsColor")
        fun defaultBg() {
            binding.icon.setImageResource(R.drawable.ic_play)
            binding.cardLearn.setCardBackgroundColor(binding.cardLearn.context.run { ContextCompat.getColor(this, R.color.white) })
            // This radius is 15 raw pixels, while selectedBg converts 10 dp to pixels for the
            // screen density.
            binding.cardLearn.radius = 15f

        }

        @SuppressLint("ResourceAsColor")
        fun selectedBg(){
            binding.icon.setImageResource(R.drawable.ic_pause)
            // Converts 10 dp to pixels for the current density; for example, at density 3.0 it
            // becomes 30 px.
            val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().displayMetrics);
            binding.cardLearn.setCardBackgroundColor(binding.cardLearn.context.run { ContextCompat.getColor(this, R.color.quiz_check_content) })
            binding.cardLearn.radius = radius

        }

    }
}
