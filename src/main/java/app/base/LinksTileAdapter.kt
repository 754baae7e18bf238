/*
 * Shows a list of link tiles, each built from one string that holds a title and a URL joined by a
 * fixed separator. The adapter inflates one tile layout per holder, and binding passes the item
 * string and the click callback to the holder. The holder splits the string, shows or hides the
 * title and URL views, and sets a click listener that passes the URL to the callback.
 */
package app.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import logging.LogTag
import app.util.Logger2 as Logger
import app.res.ids.Ids
import app.res.ids.LayoutIds

class LinksTileAdapter : RecyclerView.Adapter<LinksTileAdapter.LinkViewHolder>() {
    /**
     * The item strings that tiles are bound from; the tile count follows this list's size.
     */
    private var items: List<String> = listOf()

    /**
     * Receives the URL of a clicked tile; by default it does nothing.
     */
    private var onLinkClicked: (url: String) -> Unit = { url: String -> Unit }

    companion object {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinksTileAdapter.LinkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.link_tile_item, parent, false)
        return LinkViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LinksTileAdapter.LinkViewHolder, position: Int) {
        holder.bind(items[position], onLinkClicked)
    }

    inner class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleIndex = 0
        private val urlIndex = 1

        private val titleView: TextView = itemView.findViewById(Ids.link_title)
        private val urlView: TextView = itemView.findViewById(Ids.link_url)

        fun bind(itemData: String, onLinkClicked: (url: String) -> Unit) {
            // For example, "Docs" + separator + "example.org" splits into ["Docs", "example.org"];
            // a string without the separator gives one part.
            val titleAndUrl = itemData.split("@\$--\$@")
            // Holders are recycled, so both views are made visible again here to undo any hiding
            // left over from an earlier bind.
            titleView.visibility = View.VISIBLE
            urlView.visibility = View.VISIBLE

            // If there is no separator, or more than one, the first part is shown as the URL, the
            // title is hidden, and a click passes that same part.
            if (titleAndUrl.size != 2) {
                Logger.e(LogTag.GENERAL, "LinksTileAdapter", "Split of titleAndUrl has size: ${titleAndUrl.size}")
                urlView.text = titleAndUrl[0]
                titleView.visibility = View.GONE
                itemView.setOnClickListener { onLinkClicked(titleAndUrl[0]) }
                return
            }

            if (!titleAndUrl[titleIndex].isBlank()) {
                titleView.text = titleAndUrl[titleIndex]
            } else {
                titleView.visibility = View.GONE
            }

            if (!titleAndUrl[urlIndex].isBlank()) {
                urlView.text = titleAndUrl[urlIndex]
            } else {
                urlView.visibility = View.GONE
            }

            // A click passes the URL part even when it is blank and its view is hidden.
            itemView.setOnClickListener { onLinkClicked(titleAndUrl[urlIndex]) }
        }
    }
}
