/*
 * Orders BookmarkV2 values by displayName with the supplied String comparator; sortBookmarks uses
 * it to order rows before rewriting the table.
 */
package app.bookmark2

import com.lanrilor.browser.config.bookmark.BookmarkV2
import java.util.Comparator

class BookmarkNameComparatorAlt(private val comparator: Comparator<String>) : Comparator<BookmarkV2> {
        override fun compare(o1: BookmarkV2, o2: BookmarkV2): Int {
            return comparator.compare(o1.displayName, o2.displayName)
        }
    }
