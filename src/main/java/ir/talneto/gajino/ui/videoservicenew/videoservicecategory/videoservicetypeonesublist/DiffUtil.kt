package ir.talneto.gajino.ui.videoservicenew.videoservicecategory.videoservicetypeonesublist

import ir.talneto.gajino.model.data.dto.BookChapter

/**
 * Item callback of the chapter list: chapters match by id and are redrawn when their title or
 * subject count changes.
 */
class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<BookChapter>() {
    override fun areItemsTheSame(oldItem: BookChapter, newItem: BookChapter): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: BookChapter, newItem: BookChapter): Boolean =
        oldItem.title == newItem.title && oldItem.countSubject == newItem.countSubject
}
