/*
 * A RecyclerView adapter base that binds a list of StatusViewModel items into list-item tiles.
 * Subclasses can override bindItem. Its holder has two constructors: one wraps a ListItemBinding
 * for a tile, the other wraps a plain view with a header TextView. Each holder method checks that
 * its own lateinit field was set. updateData diffs the old list against the new one with DiffUtil,
 * then replaces the list contents in place and dispatches the minimal changes.
 * calculateColumnWidth is shared with HorizontalTilesContainer, which uses it to size its columns.
 */
package com.lanrilor.visionux.ui.components.card.tile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.isTablet
import app.ui.getScreenWidth
import app.res.ids.DimenIds
import app.res.ids.DrawableIds
import app.res.ids.Ids
import app.ui.binding.ListItemBinding
import ui.spacing.StatusViewModel
import ui.spacing.TileDiffCallback

abstract class TileAdapter(
    private val data: MutableList<StatusViewModel>,
    private val context: Context,
) : RecyclerView.Adapter<TileAdapter.TileViewHolder>() {
    private val columnCount = calculateColumnWidth(context)

    // To set the header text.
    var header: String = ""

    inner class TileViewHolder : RecyclerView.ViewHolder {

        lateinit var binding: ListItemBinding
        lateinit var header: TextView
        constructor(item: ListItemBinding) : super(item.root) {
            this.binding = item
            item.leadingIcon.clipToOutline = true  // Clips the icon to its outline
        }
        constructor(view: View) : super(view) {
            this.header = view.findViewById(Ids.cardHeader)
        }

        fun bindTile(item: StatusViewModel)
        {
            // Holders built from a plain header view have no binding, so binding is skipped for
            // them.
            if (::binding.isInitialized) {
                binding.setStatusModel(item)
                binding.executePendingBindings()
            }
        }

        fun setTitle(title: String) {
            if (::header.isInitialized) {
                header.text = title
            }
        }

    }

    open fun bindItem(holder: TileViewHolder, position: Int) {
        holder.bindTile(data[position])
        // Reads holder.binding directly, so it expects a holder created from a ListItemBinding.
        // The background drawable is set again on every bind.
        holder.binding.leadingIcon.background =
            AppCompatResources.getDrawable(context, DrawableIds.tileBackground)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder {
        val binding = ListItemBinding.inflate(LayoutInflater.from(parent.context))
        return TileViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun updateData(newData: List<StatusViewModel>) {
        // The diff callback is told a header is visible only for a HeaderTileAdapter whose header
        // text is not blank.
        val isHeaderVisible = !header.isBlank() && this is HeaderTileAdapter
        val diffCallback = TileDiffCallback(isHeaderVisible, data, newData)
        // The diff must be computed before the list is cleared, since the callback holds the same
        // data list and would otherwise compare the new list with itself.
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        data.clear()
        data.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }

    companion object {
        /**
         * Example: a 1080 px phone with 24 px side padding and 8 px spacing gives 48 + 8 × 2 × 2 =
         * 80, and (1080 − 80) / 3 = 333 px.
         */
        fun calculateColumnWidth(context: Context): Int {
            val viewPortWidth = context.getScreenWidth().toFloat()
            val padding = context.resources.getDimension(DimenIds.tilesHorizontalPadding) * 2
            val columns =
                if (context.isTablet()) 6 else 3
            val marginsAndPaddingBetweenItems =
                (context.resources.getDimension(DimenIds.tileSpacing) * 2 * (columns - 1)).toInt()
            return ((viewPortWidth - (padding + marginsAndPaddingBetweenItems)) / columns).toInt()
        }
    }

}
