/*
 * Sends bookmark saves to a server off the main thread and, on HTTP 200, mirrors the result into
 * the shared BookmarkStore. It runs in one of two modes: a single bookmark (url, title, sync type,
 * optional callback) or a JSONArray batch. execute launches a coroutine on Main, performSave
 * switches to IO and builds a SaveBookmarkMessage, and send runs it and reports back. Because send
 * runs inside the IO context, callbacks are invoked on an IO thread.
 */
package app.bookmarks

import kotlinx.coroutines.Dispatchers
import app.bookmark.callback.BookmarkCallback
import com.lanrilor.browser.config.syncbookmark.BookmarkSyncType
import com.lanrilor.browser.network.bookmarks.SaveBookmarkMessage
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import app.bookmark2.BookmarkStore
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import org.koin.java.KoinJavaComponent

class SaveBookmarkTask {

    companion object {
        private val TAG = LogTagBuilder.tagFor("SaveBookmarkTask")
    }

    private val dataModel: SDKDataModel = KoinJavaComponent.get(SDKDataModel::class.java)

    private var title: String? = null
    private var url: String? = null
    /**
     * A value of 1 also deletes the local bookmark once the server confirms it.
     */
    private var syncType: Int = 0
    private var callback: BookmarkCallback? = null
    private var bookmarks: JSONArray? = null

    constructor(url: String, title: String, syncType: Int) {
        this.title = title
        this.url = url
        this.syncType = syncType
    }

    constructor(url: String, title: String, syncType: Int, callback: BookmarkCallback) {
        this.title = title
        this.url = url
        this.syncType = syncType
        this.callback = callback
    }

    /**
     * Batch mode leaves url, title and callback null, so no success or failure is reported.
     */
    constructor(bookmarks: JSONArray) {
        this.bookmarks = bookmarks
    }

    /**
     * Only exactly 200 counts as success; a 201, for example, calls onFailure.
     */
    private fun onResponse(status: Int) {
        if (callback != null) {
            if (status == 200) {
                callback!!.onSuccess()
            } else {
                callback!!.onFailure()
            }
        }
    }

    fun execute() {
        CoroutineScope(Dispatchers.Main).launch {
            performSave()
        }
    }

    fun send(message:SaveBookmarkMessage) {
        try {
            message.send();
            // The store is updated before the callback runs, so the callback sees the synced
            // state.
            if (message.responseStatusCode == HttpURLConnection.HTTP_OK) {
                saveBookmarksLocally()
            }
            onResponse(message.responseStatusCode)
        } catch (e: Exception) {
            Logger2.logErrorWithThrowable(TAG, "Exception in Bookmark Save ", e)
            callback?.onFailure()
        }
    }

    fun saveBookmarksLocally() {
        // A null or empty url selects batch mode, which applies the whole array to the store.
        if (url?.isEmpty() != false) {
            if (bookmarks != null) {
                BookmarkStore.getSharedInstance().applySyncResults(bookmarks!!)
            }
            return
        }
        url?.let{
            BookmarkStore.getSharedInstance().setSyncState(it, BookmarkSyncType.SYNCED.getValue())
            if (syncType == 1) {
                BookmarkStore.getSharedInstance().deleteBookmark(it)
            }
        }
    }

    suspend fun performSave() = withContext(Dispatchers.IO) {
        Logger2.logVerbose(TAG,"SaveBookmark Task is called.")
        // Single mode needs both title and url nonempty; otherwise the batch is tried, and with
        // neither, nothing is sent and no callback fires.
        if (title?.isNotEmpty() == true && url?.isNotEmpty() == true) {
            var message = SaveBookmarkMessage(
                "",
                dataModel.serverUrl,
                LanriLorDevice.getAwDeviceUid(SDKContextHolder.getInstance().getContext()),
                title,
                url,
                null,
                syncType
            )
            send(message)
        } else if (bookmarks?.toString()?.isNotEmpty() == true) {
            var message = SaveBookmarkMessage(
                "",
                dataModel.serverUrl,
                LanriLorDevice.getAwDeviceUid(SDKContextHolder.getInstance().getContext()),
                bookmarks
            )
            send(message)
        }
    }

}
