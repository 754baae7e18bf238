/*
 * Holds one search hit's page, bounds, index and total count.
 */
package pdf.search

import android.graphics.RectF

data class SearchData(
    val pageNumber: Int,
    val searchBounds: RectF?,
    val currentSearchIndex: Int,
    val totalCount: Int,
    val isNextSearch: Boolean = false
)
