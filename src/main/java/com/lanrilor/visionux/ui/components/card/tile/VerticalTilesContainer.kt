/*
 * A vertical tile grid with an optional full-width header row. The header text comes from the
 * tilesHeader XML attribute. Each attach builds a HeaderTileAdapter from a copy of the data and a
 * GridLayoutManager with 3 or 6 columns. A span lookup makes view type 0 fill a whole row and type
 * 1 take one cell. Without a header, the recycler gets even padding instead. The spacing
 * decoration is swapped on each attach rather than added again.
 */
package com.lanrilor.visionux.ui.components.card.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.isTablet
import app.res.ids.DimenIds
import app.res.ids.LayoutIds
import app.res.ids.StyleableIds
import app.ui.binding.RecyclerLayoutBinding
import ui.spacing.TileSpacingDecoration

open class VerticalTilesContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : BaseTilesContainer(context, attrs, defStyle) {

    private lateinit var binding: RecyclerLayoutBinding
    private var spacingDecoration: TileSpacingDecoration? = null
    /**
     * Casts the inherited adapter, and stays null until onAttachedToWindow assigns one.
     */
    open val headerAdapter: HeaderTileAdapter? get() = adapter as HeaderTileAdapter?

    init {
        readAttributes(attrs)
        initBinding()
    }

    private fun initBinding() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutIds.verticalTilesContainer, this, true)
    }

    open fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.BaseTilesContainer)
            val header = typedArray.getString(StyleableIds.BaseTilesContainer_tilesHeader)

            if (header != null) {
                tilesHeader = header
            } else {
                tilesHeader = ""
            }
            typedArray.recycle()
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val isTableMode = context.isTablet()
        val numberOfColumns = if (isTableMode) 6 else 3
        val gridLayoutManager = GridLayoutManager(context, numberOfColumns)
        // The copy keeps updateData's clear and addAll from changing the container's own list.
        adapter = HeaderTileAdapter(data.toMutableList(), context)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: on a phone, a type 0 item spans all 3 columns, so it fills a row by itself,
            // while type 1 tiles take one column each, three per row.
            override fun getSpanSize(position: Int): Int {
                return when (headerAdapter?.getItemViewType(position)) {
                    0 -> {
                        if (context.isTablet()) 6 else 3
                    }
                    1 ->{
                        1
                    }
                    else -> -1
                }
            }
        }

        binding.recyclerView.layoutManager = gridLayoutManager
        // Set before the adapter reaches the recycler, so the first bind already sees the header
        // text.
        headerAdapter?.header = tilesHeader
        if (tilesHeader.isEmpty()) {
            val padding = resources.getDimension(DimenIds.tilesPadding).toInt()
            binding.recyclerView.setPadding(padding, padding, padding, padding)
        }
        binding.recyclerView.adapter = adapter
        // Removes the previous attach's decoration so the spacing is not applied twice.
        spacingDecoration?.let { binding.recyclerView.removeItemDecoration(it) }
        spacingDecoration = TileSpacingDecoration(context, DimenIds.tileSpacing).also {
            binding.recyclerView.addItemDecoration(it)
        }
    }

}
