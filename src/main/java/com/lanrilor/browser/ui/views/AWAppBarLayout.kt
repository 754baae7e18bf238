/*
 * Lets CoordinatorLayout obtain an AppBarLayoutBehavior for this app bar through the
 * AttachedBehavior interface; construction otherwise passes straight to AppBarLayout, with the
 * style attribute defaulting to appBarLayoutStyle.
 */
package com.lanrilor.browser.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lanrilor.browser.R
import com.google.android.material.appbar.AppBarLayout

class AWAppBarLayout : AppBarLayout, CoordinatorLayout.AttachedBehavior {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(
        context,
        attrs,
        R.attr.appBarLayoutStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Each call returns a fresh behavior instance.
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<AppBarLayout> = AppBarLayoutBehavior()
}
