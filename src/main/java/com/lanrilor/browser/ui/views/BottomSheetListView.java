package com.lanrilor.browser.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class  BottomSheetListView extends ListView {
    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks whether the {@link ListView} is scrolled away from its top.
     *
     * @param listView {@link ListView} that needs to be checked.
     * @return true if the list has children and its first child is not shown at the very top,
     * false otherwise
     */
    public boolean isAtEdge(AbsListView listView) {
        // A null or empty list counts as not at the edge, so the parent is not stopped from
        // intercepting.
        if (listView != null && listView.getChildCount() > 0) {
            final boolean canScrollUp = !(listView.getFirstVisiblePosition() == 0
                    && listView.getChildAt(0).getTop() == 0);
            final boolean canScrollDown = canScrollUp
                    && (listView.getLastVisiblePosition() == listView.getChildCount());

            return canScrollUp || canScrollDown;
        }

        return false;
    }

    /**
     * Returning true intercepts every gesture before the row views see it, so all touches reach
     * onTouchEvent below.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isAtEdge(this)) {
            // Do not handle scrolling by itself when list view is not at its edge.
            // If the parent is (which would be the case in bottom sheet dialog),
            // dragging will be disrupted.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
