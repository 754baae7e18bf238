package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The row layout that the sticky-header list's section and detail rows extend; their bindings hold
 * its child views.
 */
public class RowView extends ConstraintLayout {

    public RowView(Context context) {
        super(context);
    }

    public RowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
