/*
 * Tells DiffUtil how two lists of online exam video entities differ: rows match by examMediaId,
 * and their contents match only when the entities are equal.
 */
package ir.talneto.gajino.ui.onlineexam.videos

import androidx.recyclerview.widget.DiffUtil

import ir.talneto.gajino.model.data.entity.video.OnlineExamVideoEntity

/**
 * The constructor takes the new list first and the old list second.
 */
class ExamVideoDiffUtil(
    private val newList : ArrayList<OnlineExamVideoEntity>,
    private val oldList : ArrayList<OnlineExamVideoEntity>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int)
      = oldList[oldItemPosition].examMediaId == newList[newItemPosition].examMediaId

    override fun getOldListSize(): Int
     = oldList.size


    override fun getNewListSize(): Int
      = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int)
     = oldList[oldItemPosition] == newList[newItemPosition]
}
