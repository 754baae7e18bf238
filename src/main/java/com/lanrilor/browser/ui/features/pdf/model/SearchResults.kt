/*
 * Maps page numbers to the rectangles of search matches; "first" follows HashMap iteration order,
 * not page order.
 */
package com.lanrilor.browser.ui.features.pdf.model

import android.graphics.RectF

class SearchResults : HashMap<Int, List<RectF>>() {
    fun getFirstRect(): RectF? {
        return values.firstOrNull()?.get(0)
    }

    fun getFirstPageNo(): Int {
        // Throws NoSuchElementException when there are no results.
        return firstNotNullOf { it.key }
    }

    fun getPageOrEmpty(pageNo: Int): List<RectF>{
        return this[pageNo] ?: emptyList()
    }
}
