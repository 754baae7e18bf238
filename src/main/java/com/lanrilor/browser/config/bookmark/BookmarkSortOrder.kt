/*
 * Lists the two bookmark sort choices: ascending order or a custom order.
 */
package com.lanrilor.browser.config.bookmark

enum class BookmarkSortOrder {
    ASCENDING_ORDER,
    CUSTOM_SORT_ORDER
}
