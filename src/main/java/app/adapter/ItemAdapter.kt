package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewHolderItemAdapter

/**
 * Shows a list of self-drawing items; null entries are left out. viewType is handed to each item
 * when it makes its view holder.
 */
class ItemAdapter(list: List<ViewHolderItemAdapter?>, private val viewType: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: List<ViewHolderItemAdapter> = list.filterNotNull()

    // Each position is its own view type, so every holder is made by the item it shows.
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder =
        items[position].createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].bindViewHolder(holder)
    }

    override fun getItemCount() = items.size
}
