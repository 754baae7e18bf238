/*
 * Gives grid tiles equal spacing on all sides. When the adapter reports a header, the header has
 * no vertical space, the first tile row has none on top, and the last row has none below.
 */
package ui.spacing

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import com.lanrilor.visionux.ui.components.card.tile.HeaderTileAdapter
import display.DisplayUtils

class TileSpacingDecoration(context: Context, @DimenRes spacingResId: Int) : RecyclerView.ItemDecoration() {
    private val spacing: Int = context.resources.getDimensionPixelSize(spacingResId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Must match the grid's own span count, or the row maths below puts tiles in the wrong
        // rows.
        val spanCount = if (DisplayUtils.isTablet(parent.context)) 6 else 3
        val hasHeader = (parent.adapter as? HeaderTileAdapter)?.hasHeader() == true

        if (hasHeader) {
            // Header item
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(spacing, 0, spacing, 0) // header: no vertical spacing
            }
            // First row of tiles after header
            else if (parent.getChildAdapterPosition(view) <= spanCount) {
                outRect.set(spacing, 0, spacing, spacing)
            }
            // Last row
            else if ((parent.getChildAdapterPosition(view) - 1) / spanCount == ((parent.adapter as HeaderTileAdapter).itemCount - 2) / spanCount) {
                outRect.set(spacing, spacing, spacing, 0)
            }
            // Other tiles
            else {
                outRect.set(spacing, spacing, spacing, spacing)
            }
        } else {
            // No header, default behavior
            outRect.set(spacing, spacing, spacing, spacing)
        }
    }
}
