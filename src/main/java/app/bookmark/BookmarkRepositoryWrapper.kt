/*
 * Wraps the callback-based sync task launcher in suspending calls that return an integer result
 * code. An edit is a delete followed by an add: the old bookmark is marked deleted-not-synced and
 * a type-1 task is enqueued, and only if that task succeeds is a new bookmark created and a type-0
 * task enqueued. Each call suspends until the launcher's callback fires.
 */
package app.bookmark

import app.bookmark.callback.BookmarkCallback
import app.bookmark3.BookmarkGateway
import app.bookmarks.BookmarkTaskLauncher
import com.lanrilor.browser.config.bookmark.BookmarkV2
import com.lanrilor.browser.config.syncbookmark.BookmarkSyncType
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BookmarkRepositoryWrapper(
    private val repository: BookmarkGateway,
    private val syncManager: BookmarkTaskLauncher,
) {
    /**
     * A successful delete (1) is followed by the add, which returns 0 or 2; a failed delete
     * returns 2 without adding. Callers therefore only ever see 0 or 2.
     */
    suspend fun addBookmarkAndSync(oldName: String, oldUrl: String, newName: String, newUrl: String): Int {
        val result = markDeleted(oldName, oldUrl)
        return if (result == 1) addBookmark(newName, newUrl) else result
    }

    /**
     * The coroutine stays suspended until one callback fires, and each callback may fire at most
     * once, because resuming a continuation twice throws.
     */
    private suspend fun markDeleted(name: String, url: String): Int = suspendCoroutine { continuation ->
        repository.setPosition(url, BookmarkSyncType.DELETED_NOT_SYNCED.value)
        val callback = object : BookmarkCallback {
            override fun onSuccess() {
                continuation.resume(1)
            }

            override fun onFailure() {
                continuation.resume(2)
            }
        }
        syncManager.enqueueTaskWithCallback(url, name, 1, callback)
    }

    suspend fun addBookmark(name: String, url: String): Int = suspendCoroutine { continuation ->
        val bookmark = BookmarkV2(Date().time, name, url, false, BookmarkSyncType.ADDED_NOT_SYNCED.value)
        repository.getBookmarkUri(bookmark)
        val callback = object : BookmarkCallback {
            override fun onSuccess() {
                continuation.resume(0)
            }

            override fun onFailure() {
                continuation.resume(2)
            }
        }
        syncManager.enqueueTaskWithCallback(url, name, 0, callback)
    }
}
