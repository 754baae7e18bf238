package com.lanrilor.browser.ui.views

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout

class AppBarLayoutBehavior : AppBarLayout.Behavior() {
    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // The superclass result is discarded, so any scroll with the vertical bit set is accepted
        // whatever super.onStartNestedScroll returned.
        super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
        return nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }
}
