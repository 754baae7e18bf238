/*
 * A ListView for bottom sheets that claims every touch gesture for itself. While scrolled away
 * from its top, it also asks its parent not to intercept, so the sheet does not drag while the
 * list scrolls.
 */
package com.lanrilor.browser.ui.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetListView extends ListView {

    // true while the list has items and is scrolled away from its top
    public boolean isAtEdge(AbsListView absListView) {
        if (absListView != null && absListView.getChildCount() > 0) {
            // The list counts as at its top only when position 0 is first visible and its view's
            // top is flush at 0.
            boolean atTop = absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() == 0;
            boolean atBottom = !atTop && absListView.getLastVisiblePosition() == absListView.getChildCount();
            return !atTop || atBottom;
        }
        return false;
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning true routes all gestures to this list's own onTouchEvent instead of to its
        // children.
        return true;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isAtEdge(this)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(motionEvent);
    }

    public BottomSheetListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
