/*
 * A horizontally scrolling tile strip with an optional title row and expand button, all configured
 * from XML attributes read before the layout is inflated. On attach it builds a TileCardGroup
 * adapter and a horizontal GridLayoutManager whose span count is the row count. That manager
 * forces every child's width to TileAdapter.calculateColumnWidth, so tiles line up with the column
 * grid. setTilesData recomputes the row count from the data size and replaces the layout manager
 * only when the count has changed. previousRowCount records the count the installed manager was
 * built with.
 */
package com.lanrilor.visionux.ui.components.card.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.isTablet
import util.DividerItemDecoration
import app.res.ids.DimenIds
import app.res.ids.LayoutIds
import app.res.ids.StyleableIds
import app.ui.binding.RecyclerCardBinding
import ui.spacing.StatusViewModel

open class HorizontalTilesContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : BaseTilesContainer(context, attrs, defStyle) {

    private lateinit var binding: RecyclerCardBinding
    open var singleRow: Boolean = false
    open var shouldShowTitleRow: Boolean = true
    open var shouldShowExpandButton: Boolean = true
    /**
     * The number of rows in the horizontal grid. It is the span count handed to GridLayoutManager.
     */
    open var currentRowCount: Int = 2
    open var previousRowCount: Int = 1


    init {
        // Attributes are read first, so currentRowCount and the visibility flags are set before
        // any layout manager is built.
        readAttributes(attrs)
        initView()
    }

    private fun initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutIds.horizontalTilesContainer, this, true)
        // Hands the action button to the inherited expand property.
        expand = binding.actionButton
    }

    open fun updateRowCount(): Int {

        if (singleRow) {
            currentRowCount = 1
        } else {
            // Two rows only when there are more tiles than fit in one row. A phone with 4 tiles
            // gets 2 rows, a tablet with 4 gets 1, and a tablet with 7 gets 2.
            currentRowCount = if ((if (context.isTablet()) data.size > 6 else data.size > 3)) 2 else 1
        }

        return currentRowCount
    }

    open fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.HorizontalTilesContainer)

            singleRow = typedArray.getBoolean(StyleableIds.HorizontalTilesContainer_singleRow, false)
            // The starting row count follows singleRow until data arrives and updateRowCount
            // recomputes it.
            currentRowCount = if (singleRow) 1 else 2

            shouldShowTitleRow = typedArray.getBoolean(StyleableIds.HorizontalTilesContainer_showTitleRow, true)
            shouldShowExpandButton = typedArray.getBoolean(StyleableIds.HorizontalTilesContainer_showExpandButton, true)
            // TypedArray must be recycled after reading; a second array is then taken for the base
            // container's attributes.
            typedArray.recycle()

            val typedArray2 = context.obtainStyledAttributes(it, StyleableIds.BaseTilesContainer)
            val header = typedArray2.getString(StyleableIds.BaseTilesContainer_tilesHeader)

            if (header != null) {
                tilesHeader = header
            } else {
                // A missing header becomes empty, which onAttachedToWindow treats as hiding the
                // title text.
                tilesHeader = ""
            }
            typedArray2.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adapter = TileCardGroup(data, context)
        // In a horizontal GridLayoutManager the span count is the number of rows.
        // checkLayoutParams sets each child's width to the column width and then accepts the
        // params.
        binding.recycler.layoutManager = object :
            GridLayoutManager(context, currentRowCount, RecyclerView.HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.width = TileAdapter.calculateColumnWidth(context)
                return true
            }
        }

        // Records the row count the new layout manager uses, so setTilesData can detect a change.
        previousRowCount = currentRowCount

        // Prevents a second divider from stacking on the recycler when the view is attached again.
        if (binding.recycler.itemDecorationCount < 1) {
            binding.recycler.addItemDecoration(DividerItemDecoration(context, DimenIds.tileSpacing))
        }
        binding.recycler.adapter = adapter
        if (tilesHeader.isNotEmpty()) {
            binding.emptyText.text = tilesHeader
        } else {
            binding.emptyText.visibility = GONE
        }
        if (!shouldShowExpandButton) {
            binding.actionButton.visibility = GONE
        }
        // Hiding the title row overrides both visibilities set above and pads the recycler evenly
        // on all four sides instead.
        if (!shouldShowTitleRow) {
            binding.emptyText.visibility = GONE
            binding.actionButton.visibility = GONE
            val padding = resources.getDimension(DimenIds.tilesPadding).toInt()
            binding.recycler.setPadding(padding, padding, padding, padding)
        }
    }

    open fun setExpandClickListener(listener: View.OnClickListener) {
        binding.actionButton.setOnClickListener(listener)
    }

    /**
     * Before the first attach, a row-count change can install a layout manager here that
     * onAttachedToWindow later replaces.
     */
    override fun setTilesData(data: List<StatusViewModel>) {
        super.setTilesData(data)
        updateRowCount()
        // Example: on a phone, growing from 3 to 4 tiles moves from 1 to 2 rows, so a new two-row
        // manager is installed.
        if (previousRowCount != currentRowCount) {
            binding.recycler.layoutManager = object :
                GridLayoutManager(context, currentRowCount, RecyclerView.HORIZONTAL, false) {
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                    lp?.width = TileAdapter.calculateColumnWidth(context)
                    return true
                }
            }
            previousRowCount = currentRowCount
        }
    }


}
