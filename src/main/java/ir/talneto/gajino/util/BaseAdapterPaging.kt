/*
 * Shows PagingData in a plain RecyclerView adapter. A PagingDataPresenter collects the data on the
 * main dispatcher. On every paging event, the adapter takes a full snapshot, diffs it against the
 * list it holds and dispatches the changes. submitData builds a main-thread scope the first time
 * and cancels it when the given lifecycle is destroyed. Each call cancels the previous collection,
 * so only the newest PagingData feeds the rows. Subclasses create holders through the inflater
 * overload, bind them and read rows with getItem.
 */
package ir.talneto.gajino.util

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A RecyclerView adapter fed with PagingData. Each submitData replaces what is shown; the rows
 * are updated with a diff built from the two callbacks. The collection ends when the given
 * lifecycle is destroyed.
 */
abstract class BaseAdapterPaging<T : Any>(
    private val areItemsTheSame: (T, T) -> Boolean,
    private val areContentsTheSame: (T, T) -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<T?> = emptyList()
    private var scope: CoroutineScope? = null
    private var collectJob: Job? = null

    /**
     * Every event kind leads to a full snapshot and a full DiffUtil pass on the main thread, so
     * each update costs time in proportion to the number of loaded items.
     */
    private val presenter = object : PagingDataPresenter<T>(Dispatchers.Main) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            showItems(snapshot().toList())
        }
    }

    abstract fun onCreateViewHolder(parent: ViewGroup, inflater: LayoutInflater, viewType: Int): RecyclerView.ViewHolder

    /**
     * Final, so every holder is created through the subclass overload with one inflater from the
     * parent's context.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        onCreateViewHolder(parent, LayoutInflater.from(parent.context), viewType)

    override fun getItemCount(): Int = items.size

    /** Null for a placeholder. */
    fun getItem(position: Int): T? = items.getOrNull(position)

    fun submitData(lifecycle: Lifecycle, pagingData: PagingData<T>) {
        // The scope is built only once. While it exists, the lifecycles passed to later calls are
        // not observed.
        if (scope == null) {
            val newScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            scope = newScope
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    newScope.cancel()
                    // The check clears the field only if it still holds this scope. After
                    // destruction, the next submitData builds a new scope tied to the lifecycle
                    // given then.
                    if (scope === newScope) scope = null
                }
            })
        }
        // Stops the previous collection first, so two PagingData streams never push snapshots into
        // the same list.
        collectJob?.cancel()
        collectJob = scope?.launch { presenter.collectFrom(pagingData) }
    }

    private fun showItems(newItems: List<T?>) {
        val oldItems = items
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size

            override fun getNewListSize() = newItems.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = oldItems[oldItemPosition]
                val new = newItems[newItemPosition]
                // Placeholders match only placeholders, and real items go to the callbacks.
                // Example: old [A, null] and new [A, B] make position 1 a removal plus an
                // insertion.
                return if (old == null || new == null) old == null && new == null else areItemsTheSame(old, new)
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = oldItems[oldItemPosition]
                val new = newItems[newItemPosition]
                return if (old == null || new == null) old == null && new == null else areContentsTheSame(old, new)
            }
        })
        // The list is swapped before dispatching, so getItemCount and getItem already report the
        // new rows when the notifications run.
        items = newItems
        diff.dispatchUpdatesTo(this)
    }
}
