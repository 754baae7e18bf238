package util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a list's or grid's items by a dimension: half of it on every side of each item, so
 * neighbours end up one spacing apart.
 */
class DividerItemDecoration(context: Context, @DimenRes spacingResId: Int) : RecyclerView.ItemDecoration() {
    private val halfSpacing: Int = context.resources.getDimensionPixelSize(spacingResId) / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing)
    }
}
