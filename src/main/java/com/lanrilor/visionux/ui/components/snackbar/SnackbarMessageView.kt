/*
 * A text view whose setPadding override replaces the requested vertical padding with an offset
 * value when top and bottom match one of two snackbar dimension combinations; left and right, and
 * any other combination, pass through unchanged.
 */
package com.lanrilor.visionux.ui.components.snackbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.res.ids.DimenIds
import design.res.DimenRes

internal class SnackbarMessageView : AppCompatTextView {
    private val fullPadding: Int = resources.getDimensionPixelSize(DimenRes.snackbar_full_padding)
    private val smallPadding: Int = resources.getDimensionPixelSize(DimenRes.snackbar_small_padding)
    private val offsetPadding: Int = resources.getDimensionPixelOffset(DimenIds.snackbar_offset_padding)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        var topPadding = top
        var bottomPadding = bottom
        when {
            // This case is checked first. For example, with full 24 and small 8, a request of top
            // 24 and bottom 16 becomes top offset and bottom 0, while top 24 and bottom 24 falls
            // to the next case and gets the offset on both sides.
            top == fullPadding && bottom == fullPadding - smallPadding -> {
                topPadding = offsetPadding
                bottomPadding = 0
            }

            top == fullPadding && bottom == fullPadding -> {
                topPadding = offsetPadding
                bottomPadding = offsetPadding
            }
        }
        super.setPadding(left, topPadding, right, bottomPadding)
    }

}
