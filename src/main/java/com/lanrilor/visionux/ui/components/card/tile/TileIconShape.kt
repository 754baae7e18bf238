/*
 * Two tile icon shapes, each tied to a drawable resource id.
 */
package com.lanrilor.visionux.ui.components.card.tile

import app.res.ids.DrawableIds

enum class TileIconShape(private var iconResId: Int) {
    ROUNDED_SQUARE(DrawableIds.roundedSquareIcon),
    CIRCULAR(DrawableIds.circularIcon)
}
