/*
 * Models one row of a browser list, built either from a bookmark or from a history item, with its
 * favicon Uri and drawable looked up through FaviconHelper by a string from that source. The
 * private constructor means only the two nested subclasses can create entries, and equality and
 * hashing work by value over all six fields.
 */
package app.bookmarks2

import android.graphics.drawable.Drawable
import android.net.Uri
import com.lanrilor.browser.config.bookmark.BookmarkV2
import com.lanrilor.browser.ui.features.HistoryItem

abstract class BrowserEntry private constructor(
    val title: String,
    val url: String,
    val kind: Int,
    val selected: Boolean,
    val iconUri: Uri?,
    val icon: Drawable
) {
    class BookmarkEntry(val bookmark: BookmarkV2, selected: Boolean) : BrowserEntry(
        title = bookmark.name,
        url = bookmark.displayName,
        kind = if (bookmark.isPredefined) 0 else 1,
        selected = selected,
        iconUri = FaviconHelper.getFaviconUri(bookmark.name),
        icon = FaviconHelper.getFaviconDrawable(bookmark.name)
    )

    class HistoryEntry(private val historyItem: HistoryItem) : BrowserEntry(
        title = historyItem.url,
        url = historyItem.title,
        kind = -1,
        selected = false,
        iconUri = FaviconHelper.getFaviconUri(historyItem.url),
        icon = FaviconHelper.getFaviconDrawable(historyItem.url)
    )

    override fun equals(other: Any?): Boolean {
        if (other !is BrowserEntry) return false
        return title == other.title &&
                url == other.url &&
                kind == other.kind &&
                selected == other.selected &&
                iconUri == other.iconUri &&
                icon == other.icon
    }

    /**
     * Combines the same six fields that equals compares, so equal entries hash equally; a null
     * iconUri contributes 0.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + kind
        result = 31 * result + selected.hashCode()
        result = 31 * result + (iconUri?.hashCode() ?: 0)
        result = 31 * result + icon.hashCode()
        return result
    }
}
