package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.bookmarks2.BrowserEntry
import app.callback2.StatusListener
import app.databinding.AbstractImageItemBinding
import com.lanrilor.browser.R

/**
 * The grid of a landing tab (bookmarks or history); a tapped entry's url goes to the listener,
 * which opens it.
 */
class BookmarkAdapter(private val listener: StatusListener) :
    ListAdapter<BrowserEntry, BookmarkAdapter.ItemHolder>(EntryDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.bookmark_landing_grid_item, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val entry = getItem(position)
        holder.binding.setItem(entry)
        // A bookmark entry keeps its url in the bookmark; a history entry's title is its url.
        val url = if (entry is BrowserEntry.BookmarkEntry) entry.bookmark.url else entry.title
        holder.binding.setViewModel { listener.onMessage(url) }
        holder.binding.executePendingBindings()
    }

    class ItemHolder(val binding: AbstractImageItemBinding) : RecyclerView.ViewHolder(binding.root)

    private object EntryDiff : DiffUtil.ItemCallback<BrowserEntry>() {
        override fun areItemsTheSame(oldItem: BrowserEntry, newItem: BrowserEntry) =
            oldItem.kind == newItem.kind && oldItem.title == newItem.title

        override fun areContentsTheSame(oldItem: BrowserEntry, newItem: BrowserEntry) = oldItem == newItem
    }
}
