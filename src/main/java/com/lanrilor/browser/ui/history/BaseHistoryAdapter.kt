/*
 * Backs a RecyclerView with a flat list of HistoryData in which view type 0 rows are date headers
 * and type 1 rows are history entries, each inflated through data binding. getItemViewType picks
 * the type from the item's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts both item and holder by that same type. Only entry rows can be swiped,
 * and clicks on an entry reach the subclass through onItemClick with the holder's display
 * position. getItems returns the live backing list, so subclasses fill it and must notify the
 * adapter themselves.
 */
package com.lanrilor.browser.ui.history

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.history.HistoryData.HeaderItem
import com.lanrilor.browser.ui.history.HistoryData.HistoryItem
import app.databinding.AbstractHistoryItemBinding
import app.databinding.HistoryItemBinding
import app.browser.util2.BitmapUtils
import app.browser.util2.SwipeCallbacks

abstract class BaseHistoryAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Mutated in place through getItems and never copied, so every change must be followed by a
     * notify call or a diff dispatch.
     */
    private val items: MutableList<HistoryData> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types must agree with getItemViewType: 0 inflates the date separator layout, 1
        // inflates the entry layout, and any other value throws.
        return when (viewType) {
            0 -> HeaderViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.history_date_seperator,
                    parent,
                    false
                )
            )

            1 -> ItemViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.history_item,
                    parent,
                    false
                )
            )

            else -> throw IllegalArgumentException(" Invalid viewType: $viewType")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
    override fun getItemViewType(position: Int): Int {
        // Any item that is not a header maps to type 1, and onBindViewHolder then casts it to
        // HistoryItem.
        return when (items[position]) {
            is HeaderItem -> 0
            else -> 1
        }
    }

    inner class HeaderViewHolder(private val binding: HistoryItemBinding) :
        RecyclerView.ViewHolder(binding.getRoot()), SwipeCallbacks {
        fun bind(item: HeaderItem) {
            binding.setItem(item as HeaderItem?)
        }

        /**
         * Header rows ignore drag events and draw nothing during swipe gestures.
         */
        override fun onDragStarted() {}
        override fun onDragEnded() {}
        override fun onChildDraw(
            c: Canvas,
            parent: RecyclerView,
            viewHolder: RecyclerView.ViewHolder?,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {

        }

        /**
         * Returning false keeps date headers in place while entries are swiped.
         */
        override fun canSwipe(parent: RecyclerView, viewHolder: RecyclerView.ViewHolder): Boolean {
            return false
        }
    }

    inner class ItemViewHolder(private val binding: AbstractHistoryItemBinding) :
        RecyclerView.ViewHolder(binding.getRoot()), SwipeCallbacks {

        fun bind(viewHolder: RecyclerView.ViewHolder, item: HistoryItem) {
            binding.setItem(item.getHistoryItemDataModel())
            // The holder passes itself as the binding's callbacks object.
            binding.setCallbacks(viewHolder as ItemViewHolder?)
        }

        override fun onDragStarted() {}
        override fun onDragEnded() {}
        override fun onChildDraw(
            c: Canvas,
            parent: RecyclerView,
            viewHolder: RecyclerView.ViewHolder?,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // Drawing the swipe background is delegated to BitmapUtils, using the horizontal
            // offset and the action state.
            BitmapUtils.drawSwipeBackground(c, viewHolder, dX, actionState)
        }

        override fun canSwipe(parent: RecyclerView, viewHolder: RecyclerView.ViewHolder): Boolean {
            return true
        }

        fun handleClick() {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no
            // bound position, so onItemClick must range-check it.
            this@BaseHistoryAdapter.onItemClick(this.bindingAdapterPosition)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Switching on the view type rather than the holder class relies on onCreateViewHolder
        // having built the matching holder for that type.
        when (getItemViewType(position)) {
            0 -> {
                val header = items[position] as HeaderItem
                val headerViewHolder = holder as HeaderViewHolder
                headerViewHolder.bind(header)
            }

            1 -> {
                val historyItem = items[position] as HistoryItem
                val historyItemViewHolder = holder as ItemViewHolder
                historyItemViewHolder.bind(holder, historyItem)
            }
        }
    }

    fun getItems(): MutableList<HistoryData> {
        return items
    }


    /**
     * Receives a display position, which counts header rows as well as entries.
     */
    abstract fun onItemClick(position: Int)

}
