/*
 * Adds an optional single header row in front of the tile list. When the header text is non-empty,
 * position 0 becomes a header view and every later position is shifted down by one before the base
 * adapter binds it. getItemCount, getItemViewType and onBindViewHolder all consult hasHeader, so
 * they agree only while the header value does not change between calls.
 */
package com.lanrilor.visionux.ui.components.card.tile

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import app.res.ids.LayoutIds
import ui.spacing.StatusViewModel

open class HeaderTileAdapter(tiles: MutableList<StatusViewModel>, context: Context) : TileAdapter(tiles, context) {
    private val headerCount = 1
    private var headerPosition = 0

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            holder.setTitle(header)
            return
        } else {
            // With a header, adapter position 3 binds tile index 2, because the header occupies
            // position 0.
            super.onBindViewHolder(holder, position - if (hasHeader()) headerCount else 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder {
        if (viewType == TYPE_HEADER) {
            val v = LayoutInflater.from(parent.context).inflate(LayoutIds.HEADER_ITEM, null, false)
            return TileViewHolder(v)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasHeader()) headerCount else 0
    }

    /**
     * Overriding this changes the item count, the view type and the binding offset together.
     */
    open fun hasHeader(): Boolean {
        return !TextUtils.isEmpty(header)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == headerPosition && hasHeader()) {
            return TYPE_HEADER
        }
        return TYPE_DEFAULT
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_DEFAULT = 1
    }
}
