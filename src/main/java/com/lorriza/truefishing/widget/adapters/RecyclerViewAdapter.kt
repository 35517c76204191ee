/*
 * Base for paged RecyclerView lists that fetch more items from a suspend source as the user
 * scrolls. setup attaches a scroll listener that calls loadNext near the end of the list. loadNext
 * runs loadInfo in the lifecycle scope, wrapped in setLoading so that a null entry at the end of
 * list shows a progress row, and then appends the results. Null entries get view type -1 and a
 * ProgressViewHolder; other entries get a holder from the subclass's createViewHolder, and clicks
 * on real items reach the listener.
 */
package com.lorriza.truefishing.widget.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.showShortToast

import kotlinx.coroutines.launch
import com.lorriza.truefishing.util.HTML.showShortToast

abstract class RecyclerViewAdapter(val scope: LifecycleCoroutineScope,
                                   private val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract class ViewHolder(private val adapter: RecyclerViewAdapter, parent: ViewGroup, resID: Int, addForegroundAttrs: Boolean) :
            ClickableViewHolder(LayoutInflater.from(parent.context).inflate(resID, parent, false), addForegroundAttrs) {

        override fun onClick(v: View) {
            // Progress rows hold null, so clicks on them are ignored.
            adapter.list[bindingAdapterPosition]?.let { adapter.listener.onItemClick(it) }
        }
    }

    class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnItemClickListener {
        fun onItemClick(item: Any)
    }

    val list = ArrayList<Any?>()
    var isLoading = false
        private set

    /**
     * Total number of items the source can give, or -1 while unknown; the scroll listener stops
     * asking for more once the adapter holds that many.
     */
    var count = -1
    var disableLoading = false

    final override fun getItemCount() = list.size
    override fun getItemViewType(position: Int) = if (list[position] == null) -1 else 0

    abstract suspend fun loadInfo(offset: Int): List<Any>?
    protected abstract fun createViewHolder(parent: ViewGroup): ViewHolder

    fun loadNext(offset: Int) {
        // isLoading keeps a second page request from starting while one is in flight.
        if (disableLoading || isLoading) return

        scope.launch {
            setLoading(true)
            val newItems = loadInfo(offset)
            setLoading(false)

            if (newItems != null) {
                // The old size is where the first new item lands; with 20 items and 10 new ones,
                // 10 insertions are reported from position 20.
                val insertedCount = list.size
                list.addAll(newItems)
                notifyItemRangeInserted(insertedCount, newItems.size)
            } else showShortToast(App.INSTANCE.applicationContext, R.string.request_error)
        }
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ClickableViewHolder)?.bind(list[position])
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == -1) ProgressViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.progressbar, parent, false))
            else createViewHolder(parent)
    }

    fun remove(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
        // An unknown total of -1 stays unknown after a removal.
        if (count > 0) count--
    }

    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading

        val list = list
        if (isLoading) {
            // The null placeholder turns into a progress row through getItemViewType.
            list.add(null)
            notifyItemInserted(list.size - 1)
        } else {
            // remove the progress placeholder if it is the last item
            val lastIndex = list.lastIndex
            if (lastIndex != -1 && list[lastIndex] == null) {
                list.removeAt(lastIndex)
                notifyItemRemoved(lastIndex)
            }
        }
    }

    fun setup(view: RecyclerView) {
        view.setHasFixedSize(true)
        view.addOnScrollListener(OnScrollListener(this))
        view.adapter = this
    }

    /** Loads the next page when the list is scrolled close to its end, until count items are there. */
    private class OnScrollListener(private val adapter: RecyclerViewAdapter) : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            val manager = rv.layoutManager as? LinearLayoutManager ?: return
            val items = manager.itemCount
            // With 20 items and the last visible row at position 15, 20 <= 15 + 5, so loading
            // starts at offset 20; once items equals count, no further page is requested.
            if (items != adapter.count && items <= manager.findLastVisibleItemPosition() + 5) adapter.loadNext(items)
        }
    }
}
