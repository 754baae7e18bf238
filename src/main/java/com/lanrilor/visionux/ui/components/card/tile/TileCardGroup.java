package com.lanrilor.visionux.ui.components.card.tile;

import android.content.Context;

import java.util.List;

import mp.o_2;

public class TileCardGroup extends TileAdapter {
    public TileCardGroup(List tiles, Context context) {
        // The superclass receives both arguments before o_2.f sees them.
        super(tiles, context);
        o_2.f(tiles, "tiles");
        o_2.f(context, "context");
    }
}
