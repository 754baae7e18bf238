package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.bookmarks2.BrowserEntry
import app.browser.util2.ItemMoveCallback
import app.callback2.DataListener
import app.databinding.AbstractImageItemBinding
import com.lanrilor.browser.R

/**
 * The landing bookmarks while they are edited: a tapped icon deletes its bookmark, and dragging
 * reorders them; each new order is handed to the listener, which saves it.
 */
class EditAdapter(private val listener: DataListener) :
    ListAdapter<BrowserEntry.BookmarkEntry, EditAdapter.ItemHolder>(BookmarkEntryDiff), ItemMoveCallback {

    /**
     * What a landing grid item (bookmark_landing_grid_item) calls when its icon is tapped.
     */
    fun interface ImageItemCallbacks {
        fun onItemClick()
    }

    private var items: MutableList<BrowserEntry.BookmarkEntry> = mutableListOf()

    fun setOriginalItems(items: MutableList<BrowserEntry.BookmarkEntry>) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.bookmark_landing_grid_item, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val entry = getItem(position)
        holder.binding.setItem(entry)
        holder.binding.setViewModel { listener.onSelected(entry.bookmark.url) }
        holder.binding.executePendingBindings()
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        items.add(toPosition, items.removeAt(fromPosition))
        submitList(items.toList())
        listener.onItemsLoaded(ArrayList(items))
        return true
    }

    override fun onItemSwiped(bookmarkListRecyclerView: RecyclerView, position: Int) {
    }

    class ItemHolder(val binding: AbstractImageItemBinding) : RecyclerView.ViewHolder(binding.root)

    private object BookmarkEntryDiff : DiffUtil.ItemCallback<BrowserEntry.BookmarkEntry>() {
        override fun areItemsTheSame(oldItem: BrowserEntry.BookmarkEntry, newItem: BrowserEntry.BookmarkEntry) =
            oldItem.bookmark.url == newItem.bookmark.url

        override fun areContentsTheSame(oldItem: BrowserEntry.BookmarkEntry, newItem: BrowserEntry.BookmarkEntry) =
            oldItem == newItem
    }
}
