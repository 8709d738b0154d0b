/*
 * Shows exam items as expandable cards. Only the row at selectedItemPos is opened when bound; the
 * others are collapsed and show a lesson count. A card tap reports its item through onClick and
 * moves the open position. The videos shown in the open row come from updateAdapter, which the
 * caller feeds after loading them for the tapped item.
 */
package ir.talneto.gajino.ui.videoservice.solveExam

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.SolveExamItemBinding
import ir.talneto.gajino.model.data.dto.OnlineExamVideoDTO
import ir.talneto.gajino.model.data.dto.SolveExamBeanItem
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.util.CommonUtils

class SolveExamAdapter(private val item: List<SolveExamBeanItem>, private val context: Context,private val onClick : (SolveExamBeanItem)->Unit,private val onClick2 : (String) ->Unit) : RecyclerView.Adapter<SolveExamAdapter.ViewHolder>(), ExoVideoFragment.OnFullScreenClickedListener {
    /**
     * Holds one video list shared by every row. It is replaced as a whole by updateAdapter, so
     * every row's nested list shows the most recently loaded videos.
     */
    private var mine: List<OnlineExamVideoDTO> = mutableListOf()
    /**
     * Adapter position of the row to expand, or -1 when none is expanded. It is set by a card tap
     * and read in onBindViewHolder.
     */
    var selectedItemPos = -1
    /**
     * Position of the row that was last bound open. A tap re-binds it so it collapses; it stays -1
     * until some row has been opened.
     */
    var lastItemSelectedPos = -1

    override fun onFullScreenClicked() {

    }

    /**
     * Replacing the list alone does not refresh anything that is already bound.
     * notifyDataSetChanged re-binds the rows, and each bind builds a new nested adapter over the
     * new list.
     */
    fun updateAdapter(item: List<OnlineExamVideoDTO>) {
        mine = item
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every bind sets the state explicitly in both branches, because recycled holders keep the
        // open or closed state of the row they showed before.
        if(position==selectedItemPos){
            holder.open()
            lastItemSelectedPos = selectedItemPos
        }else{
            holder.close()
        }
        holder.bind(item[position],onClick,onClick2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ViewHolder {
        return ViewHolder(SolveExamItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),context,mine)
    }


    override fun getItemCount(): Int {
        return item.size
    }
    inner class ViewHolder(val binding: SolveExamItemBinding,val context: Context,var videoItem:List<OnlineExamVideoDTO>) : RecyclerView.ViewHolder(binding.root) {
        fun bind(solveExam: SolveExamBeanItem, onClick : (SolveExamBeanItem) ->Unit, onClick2:(String)->Unit){
            binding.data = solveExam
            binding.title.text = solveExam.name
            binding.subject.text = "تعداد دروس: ${solveExam.getLessonCount_2()}"
            binding.date.text = "تاریخ: ${ CommonUtils.getPersianDate(solveExam.happeningFromDate)}"
            binding.cardLearn.setOnClickListener {
                onClick(solveExam)
                // Tapping the row that is already open leaves selectedItemPos unchanged, so the
                // row stays open instead of toggling closed. For example, opening row 2 and then
                // row 5 re-binds row 2 (collapsed) and row 5 (opened).
                selectedItemPos = adapterPosition
                if (lastItemSelectedPos != -1) {
                    notifyItemChanged(lastItemSelectedPos)
                }
                notifyItemChanged(selectedItemPos)
            }
            // The nested adapter reads the adapter's mine field, not the holder's videoItem, so it
            // sees whatever list updateAdapter last set. onClick2 is passed through to it.
            val solveExamItemAdapter = SolveExamItemAdapter(mine, context,onClick2)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding.subjectRecycler.adapter = solveExamItemAdapter
            binding.subjectRecycler.layoutManager = layoutManager
            solveExamItemAdapter.notifyDataSetChanged()
        }

        /**
         * Collapsed state: the lesson count is shown and the video list is hidden.
         */
        fun close() {
            binding.subject.visibility = View.VISIBLE
            binding.subjectRecycler.visibility = View.GONE
            binding.icon.setImageResource(R.drawable.ic_arrow___left_2)
        }

        /**
         * Expanded state: the video list takes the place of the lesson count.
         */
        fun open() {
            binding.subject.visibility = View.GONE
            binding.subjectRecycler.visibility = View.VISIBLE
            binding.icon.setImageResource(R.drawable.ic_arrow_close)
        }
    }
}
