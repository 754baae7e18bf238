/*
 * Holds what a block screen shows; title and message default to null, and button text defaults to
 * empty with the DEFAULT layout.
 */
package com.ws1.wha.ui

data class BlockViewData(
        val layout: Layout = Layout.DEFAULT,
        val title: String? = null,
        val blockMessage: String? = null,
        val buttonText: String = "") {
    enum class Layout {
        DEFAULT, SYNCING, OUT_SYNC
    }
}
