package com.lanrilor.visionux.ui.components.card.tile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import display.DisplayUtils
import ui.spacing.StatusViewModel
import app.res.ids.StringResources

open class BaseTilesContainer : LinearLayout {

    protected lateinit var expand: Button
    var adapter: TileAdapter? = null
    var tilesHeader: String = ""
    var data: List<StatusViewModel> = mutableListOf()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    open fun setTilesData(data: List<StatusViewModel>) {
        this.data = data
        adapter?.updateData(data)
        (this as? HorizontalTilesContainer)?.apply {
            expand.text = context.getString(StringResources.expandTiles, data.size)
            // span count: 6 on tablets, 3 otherwise
            val spanCount = if(DisplayUtils.isTablet(context)) {
                6
            } else {
                3
            }
            // The button hides when every tile fits the visible rows. For example, 3 columns and 2
            // rows hold 6 tiles. Otherwise it is shown, unless the attributes hide it.
            updateRowCount()
            if(data.size <= (spanCount * currentRowCount)) {
                expand.visibility = View.GONE
            } else if (shouldShowExpandButton && shouldShowTitleRow) {
                expand.visibility = View.VISIBLE
            }
        }

    }

    companion object

}
