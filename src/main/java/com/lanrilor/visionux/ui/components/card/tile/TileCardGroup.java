/*
 * Tile adapter subclass whose only addition is non-null checks on its tile list and context.
 */
package com.lanrilor.visionux.ui.components.card.tile;

import android.content.Context;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class TileCardGroup extends TileAdapter {
    public TileCardGroup(List tiles, Context context) {
        // The superclass receives both arguments before Intrinsics.checkNotNullParameter sees them.
        super(tiles, context);
        // The list is a raw List, so its element type is not checked here.
        Intrinsics.checkNotNullParameter(tiles, "tiles");
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
