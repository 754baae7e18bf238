package com.lanrilor.login.ui.settings.model

import com.lanrilor.core.R

/**
 * A CustomHeader that renders a text title which may be marked as actionable.
 */
class CustomHeaderWithActionableText : CustomHeader() {
    private val actionable = false
    val text: CharSequence? = ""
    val actionResId: Int? = null

    override fun getLayoutResId(): Int = R.layout.layout_sdk_custom_header_string_title

    /**
     * Returns the private actionable flag, which nothing in this class changes after construction.
     */
    fun isActionable() : Boolean {
        return actionable
    }
}
