package com.lanrilor.privacy.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * Every constructor disables the view, so it stays disabled however it is created.
 */
class AWPrivacyFragmentListView : ListView {

    constructor(context: Context?) : super(context) {
        this.isEnabled = false
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.isEnabled = false
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.isEnabled = false
    }

    /**
     * Int.MAX_VALUE shr 2 is 536870911. It fits in the MeasureSpec size bits, whose maximum is
     * 1073741823.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // By making it a big value, we nearly force the listview to make all of it's item views
        // which makes it scrollable under ScrollView holding this view as it's child.
        // Basically this view becomes as big as it child views or at-least that's it tries to.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
