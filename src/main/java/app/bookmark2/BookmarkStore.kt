/*
 * Keeps an in-memory map of bookmarks keyed by URL in step with a content-provider table reached
 * through BookmarkStore2, and builds sync payloads from that table. Each import path (personal
 * JSON, a predefined profile string, friendly name;url pairs, web clip JSON) parses its input into
 * a BookmarkV2 list and hands it to mergeBookmarks. mergeBookmarks batches updates, inserts and
 * deletes for one category of bookmark, re-sorts when ascending order is configured, then reloads
 * the cache. Lookups such as getBookmark, getBookmarkMap and the is* checks read the cache, not
 * the table, so most write paths end by reloading the cache from the table. Rows in
 * DELETED_NOT_SYNCED state stay in the table until sync results remove them, but they are kept out
 * of the cache.
 */
package app.bookmark2

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.browser.cache.BookmarksContract
import app.browser.util2.FavIconStore
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.browser.util2.MitaNoIconFetcher
import app.bookmarks.BookmarkTaskLauncher
import app.history2.CachedValueHolder
import app.matcher.ResponseHandler2
import app.state.AppState
import app.system.WidgetUpdater
import app.util.UrlUtils
import app.viewmodel3.CoroutineDispatchers
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.config.bookmark.BookmarkSortOrder
import com.lanrilor.browser.config.bookmark.BookmarkV2
import com.lanrilor.browser.config.syncbookmark.BookmarkSyncType
import com.lanrilor.gateway.ConsoleVersion
import dagger.Lazy
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import javax.inject.Inject

/**
 * The constructor is private, so the only instance is the one held by the companion object.
 */
open class BookmarkStore private constructor() : CachedValueHolder() {
    @Inject
    lateinit var favIconsProcessor: Lazy<ResponseHandler2>

    @Inject
    lateinit var configurationManager: Lazy<ConfigurationManager>

    @Inject
    lateinit var favIconStore: Lazy<FavIconStore>

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatchers

    private var mitaNoFetcher: MitaNoIconFetcher? = null
    /**
     * Insertion order follows the row order read by loadBookmarkMap. Iterating this synchronized
     * map still needs a lock on the map itself, which getBookmarkMap takes.
     */
    private val bookmarkCache: MutableMap<String, BookmarkV2> = Collections.synchronizedMap(LinkedHashMap())
    private var bookmarkStoreAccessInterface: BookmarkStore2 = BookmarkStoreImpl()


    init {
        // Injection runs inside init, so the lateinit fields are set before the constructor
        // returns and before any method can read them.
        AppState.getInstance().settings.inject(this)
    }

    /**
     * Only deleteBookmark, updateBookmark and insertBookmark call this; merges and sorts do not
     * refresh the widgets.
     */
    private fun notifyStoreChanged() = WidgetUpdater.updateBookmarksWidgets()

    /**
     * The first operation deletes with no selection, so every row is removed, DELETED_NOT_SYNCED
     * ones included. The rows are then reinserted in list order, so the table order becomes the
     * order of the list passed in.
     */
    @Synchronized
    private fun replaceAllBookmarks(bookmarks: List<BookmarkV2>) {
        val ops = ArrayList<ContentProviderOperation>()
        ops.add(ContentProviderOperation.newDelete(BookmarksContract.CONTENT_URI).build())

        for (bm in bookmarks) {
            val v = ContentValues()
            v.put("date", bm.timestamp)
            v.put("name", bm.displayName)
            v.put("url", bm.url)
            // The key is spelled "prdefined" here and in mergeBookmarks, and the two spellings
            // must stay the same.
            v.put("prdefined", if (bm.isPredefined) 1 else 0)
            v.put("mitano", if (bm.isMitaNo) 1 else 0)
            v.put("syncstate", bm.syncState)
            ops.add(ContentProviderOperation.newInsert(BookmarksContract.CONTENT_URI).withValues(v).build())
        }
        bookmarkStoreAccessInterface.applyBatch2(ops)
    }

    /**
     * associateBy keeps the last entry for a repeated URL after the name sort. For example,
     * entries "Alpha" and "beta" that both have URL a.com leave only "beta". The existing list
     * limits deletions to the category that the caller passes in.
     */
    private fun mergeBookmarks(sortedIncoming: List<BookmarkV2>, existing: List<BookmarkV2>) {
        val sortedMap = sortedIncoming.sortedWith(
            BookmarkNameComparator(String.CASE_INSENSITIVE_ORDER))
            .associateBy { it.url }

        val ops = arrayListOf<ContentProviderOperation>()

        ops += sortedMap.values.map { bm ->
            val cv = ContentValues().apply {
                put("date", bm.timestamp)
                put("name", bm.displayName)
                put("url", bm.url)
                put("prdefined", if (bm.isPredefined) 1 else 0)
                put("mitano", if (bm.isMitaNo) 1 else 0)
                put("syncstate", bm.syncState)
            }

            // Whether a row is updated or inserted depends on the cache, not the table. A
            // DELETED_NOT_SYNCED row is absent from the cache, so an incoming bookmark with the
            // same URL takes the insert branch.
            val isExisting = bookmarkCache.containsKey(bm.url)
            if (isExisting) {
                ContentProviderOperation.newUpdate(BookmarksContract.CONTENT_URI)
                    .withSelection("url = ?", arrayOf(bm.url))
            } else {
                ContentProviderOperation.newInsert(BookmarksContract.CONTENT_URI)
            }.withValues(cv).build()
        }

        // This checks the keys of the map. With existing [a, b] and incoming [b, c], the batch
        // updates b, inserts c and deletes a.
        val toDelete = existing.filter { it.url !in sortedMap }

        ops += toDelete.map { bm ->
            ContentProviderOperation.newDelete(BookmarksContract.CONTENT_URI)
                .withSelection("url = ?", arrayOf(bm.url))
                .build()
        }

        // All updates and inserts come before the deletes, and everything is sent in one batch.
        bookmarkStoreAccessInterface.applyBatch2(ops)

        // sortBookmarks rewrites the whole table and reloads the cache itself; the next line then
        // reloads the cache again in every case.
        if (configurationManager.get().bookmarkSortOrder == BookmarkSortOrder.ASCENDING_ORDER.ordinal) sortBookmarks()
        updateCache(loadBookmarkMap())
    }

    /**
     * A later row with the same URL overwrites an earlier one in the result but keeps the earlier
     * one's position.
     */
    @Synchronized
    fun loadBookmarkMap(): LinkedHashMap<String, BookmarkV2> {
        val loaded = LinkedHashMap<String, BookmarkV2>()
        for (bm in loadAllRows()) {
            if (bm.syncState != BookmarkSyncType.DELETED_NOT_SYNCED.value) loaded[bm.url] = bm
        }
        return loaded
    }

    /** Every row of the table, DELETED_NOT_SYNCED ones included. */
    private fun loadAllRows(): List<BookmarkV2> {
        val rows = ArrayList<BookmarkV2>()
        // A null cursor gives an empty list. On an empty cursor isAfterLast is already true, so
        // the loop does not run, and use closes the cursor in both cases.
        queryCursor()?.use { cursor ->
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                rows.add(BookmarkV2.fromCursor(cursor))
                cursor.moveToNext()
            }
        }
        return rows
    }

    /**
     * Switching to the custom sort order keeps later inserts and updates from re-sorting the order
     * written here.
     */
    fun replaceCustomBookmarks(customBookmarks: List<BookmarkV2>) {
        replaceAllBookmarks(customBookmarks)
        configurationManager.get().setBookmarkSortOrder(BookmarkSortOrder.CUSTOM_SORT_ORDER.ordinal)
        updateCache(loadBookmarkMap())
    }

    /**
     * Each element needs BookmarkName and BookmarkUrl. A JSONException stops parsing at that
     * element, keeps the earlier ones, and the merge still runs. A null array therefore merges an
     * empty list and deletes every existing synced user bookmark.
     */
    fun importPersonalBookmarks(bookmarkJson: JSONArray?) {
        val bookmarks: MutableList<BookmarkV2> = ArrayList()
        try {
            bookmarkJson?.let { json ->
                val size = json.length()
                for (i in 0 until size) {
                    val bookmark = json.getJSONObject(i)
                    val bookmarkName = bookmark.getString("BookmarkName")
                    val bookmarkUrl = bookmark.getString("BookmarkUrl")
                    bookmarks.add(BookmarkV2(Date().time, bookmarkName, bookmarkUrl, false, BookmarkSyncType.SYNCED.value))
                }
            }
        } catch (e: JSONException) {
            Logger2.logErrorWithThrowable(TAG, "Exception while parsing personal bookmarks.", e)
        }

        // Only non-predefined bookmarks that are SYNCED can be deleted by this merge, so bookmarks
        // with unsynced local changes are left alone.
        val userExisting = getBookmarkMap().values.filter { !it.isPredefined && BookmarkSyncType.SYNCED.value == it.syncState }
        mergeBookmarks(bookmarks, userExisting)
        favIconsProcessor.get().processFavIcons()
    }

    fun importPredefinedProfile(bookmarkProfile: String?) {
        // Both early returns skip the merge, so the existing predefined bookmarks stay unchanged.
        if(configurationManager.get().consoleVersion.isGreaterThanOrEqualTo(ConsoleVersion.SEVEN_DOT_THREE)) {
            Logger2.logDebug(TAG, "Console version is new. Not parsing Bookmark profile")
            return
        }

        if (bookmarkProfile == null) {
            Logger2.logDebug(TAG, "Bookmark profile is null. Not parsing Bookmark profile")
            return
        }
        val predefined = ArrayList<BookmarkV2>()
        // As multiple URLs are separated by ",". Adding them here.
        val splitBookmarks: List<String> = bookmarkProfile.split(",")
        // Each comma-separated piece is trimmed of characters up to and including space, and empty
        // pieces are skipped. For example, "a.com, ,b.com" yields two entries, each using its URL
        // as its name.
        for (bookmarkUrl in splitBookmarks) {
            val cleanUrl = UrlUtils.lowerCaseDomain(bookmarkUrl).trim { it <= ' ' }.toString()
            if (cleanUrl.isEmpty()) continue
            Logger2.logVerbose(TAG, "Inserting a predefined bookmark")
            predefined.add(BookmarkV2(Date().time, cleanUrl, cleanUrl, true, BookmarkSyncType.SYNCED.value))
        }

        val existingPredefinedNonMitano = getBookmarkMap().values.filter { it.isPredefined && !it.isMitaNo }
        mergeBookmarks(predefined, existingPredefinedNonMitano)
        favIconsProcessor.get().processFavIcons()
    }

    fun importFriendlyBookmarks(bookmarkInfo: String?) {
        val predefined = ArrayList<BookmarkV2>()
        // Input made only of ";", "," or ";," or empty input adds nothing. The merge still runs
        // with an empty list and deletes the existing predefined non-mitano bookmarks.
        if (bookmarkInfo != null && !";,".contains(bookmarkInfo, true) && !"".contains(bookmarkInfo, true)) {
            // Each comma-separated piece must split on ";" into exactly two parts, name and URL.
            // For example, "News;x.com,bad" adds News and logs "bad". The name is kept untrimmed,
            // and only the URL passes through UrlUtils.lowerCaseDomain.
            val userBookmarks = bookmarkInfo.split(",").toTypedArray()
            // As multiple URLs are separated by ",". Adding them here.
            for (userBookmark in userBookmarks) {
                val bookmarkData = userBookmark.split(";").toTypedArray()
                if (bookmarkData.size != 2) {
                    Logger2.logError(TAG, "Invalid friendly bookmark format$userBookmark")
                    continue
                }
                val bookmarkName = bookmarkData[0]
                val bookmarkUrl = UrlUtils.lowerCaseDomain(bookmarkData[1])
                predefined.add(BookmarkV2(Date().time, bookmarkName,bookmarkUrl, true, BookmarkSyncType.SYNCED.value))
                Logger2.logVerbose(TAG, "Inserting a predefined bookmark ")
            }
        }

        val predefinedNonMitano = getBookmarkMap().values.filter { it.isPredefined && !it.isMitaNo }
        mergeBookmarks(predefined, predefinedNonMitano)
        favIconsProcessor.get().processFavIcons()
    }

    fun saveWebClips(mitanoJson: JSONArray?) {
        Logger2.logVerbose(TAG, "save web clips")

        val mitaNoList: MutableList<BookmarkV2> = ArrayList()
        // This maps each web clip URL to its chosen icon URL; a repeated web clip URL keeps the
        // icon from the later element.
        val iconBookmarksList: MutableMap<String, String> = LinkedHashMap()

        // Parse!
        try {
            mitanoJson?.let {
                for (i in 0 until it.length()) {
                    val mitano = it.getJSONObject(i)
                    val name = mitano.getString("Name")
                    val mitanoUrl = mitano.getString("MitaNoUrl")
                    // The mitano is added before its icon keys are read. A missing icon key
                    // throws and ends parsing, but this entry is kept.
                    mitaNoList.add(BookmarkV2(Date().time, name, mitanoUrl, true, true, BookmarkSyncType.SYNCED.value))

                    // Filter out webclips without valid icon URLs
                    var iconUrl = mitano.getString("LargeIconUrl")
                    // A candidate is rejected when it is blank or contains "null" in any case, and
                    // the next size is tried. For example, Large "" and Medium "NULL" fall through
                    // to Small, and a Small that is also rejected records no icon.
                    if (iconUrl.isBlank() || iconUrl.contains("null", true)) {
                        iconUrl = mitano.getString("MediumIconUrl")
                        if (iconUrl.isBlank() || iconUrl.contains("null", true)) {
                            iconUrl = mitano.getString("SmallIconUrl")
                        }
                    }
                    if (iconUrl.isNotBlank() && !iconUrl.contains("null", true)) {
                        iconBookmarksList[mitanoUrl] = iconUrl
                    }
                }
            }
        } catch (e: JSONException) {
            Logger2.logErrorWithThrowable(TAG, "Exception while parsing mitano profile", e)
        }

        // This list is taken before the merge, so the fetcher receives the web clips as they were
        // before this import.
        val existingWebclips = getBookmarkMap().values.filter { it.isPredefined && it.isMitaNo }
        mergeBookmarks(mitaNoList, existingWebclips)

        // The favicon directory is cleared even when no usable icon URL was found.
        favIconStore.get().deleteFaviconDir()

        if (iconBookmarksList.isNotEmpty()) {
            Logger2.logVerbose(TAG, "Calling mitano icon fetch")
            // The field holds the most recent fetcher; it is replaced only when this call found at
            // least one icon.
            mitaNoFetcher = MitaNoIconFetcher(iconBookmarksList, dispatcherProvider, existingWebclips).also {
                it.launchFetch()
            }
        }
    }

    /**
     * A null map leaves the cache unchanged and returns null. Otherwise the cache is cleared and
     * refilled under this object's lock, and the method returns Unit.
     */
    @Synchronized
    fun updateCache(map: LinkedHashMap<String, BookmarkV2>?): Unit? {
        return map?.let {
            bookmarkCache.clear()
            bookmarkCache.putAll(it)
        }
    }

    /**
     * This reads every row, DELETED_NOT_SYNCED ones included, so the full-table rewrite keeps
     * them. For example, "beta" and "Alpha" are written as Alpha, then beta.
     */
    fun sortBookmarks() {
        val bookmarks = loadAllRows()
        replaceAllBookmarks(bookmarks.sortedWith(BookmarkNameComparatorAlt(String.CASE_INSENSITIVE_ORDER)))
        updateCache(loadBookmarkMap())
    }

    /**
     * The return value is whatever BookmarkStore2.updateBookmark returned; the re-sort, cache
     * reload and widget refresh run after it.
     */
    fun updateBookmark(oldUrl: String, bookmark: BookmarkV2): Int {
        val ret = bookmarkStoreAccessInterface.updateBookmark(oldUrl, bookmark)
        if (configurationManager.get().bookmarkSortOrder == BookmarkSortOrder.ASCENDING_ORDER.ordinal) {
            sortBookmarks()
        }
        updateCache(loadBookmarkMap())
        notifyStoreChanged()
        return ret
    }

    /**
     * Action 1 on an EDITED_NOT_SYNCED bookmark marks it SYNCED; action 1 on any other state
     * deletes it. Any other action marks EDITED or ADDED bookmarks SYNCED. A URL missing from the
     * cache counts as ADDED_NOT_SYNCED. A JSONException ends the loop, and results before it stay
     * applied.
     */
    fun applySyncResults(bookmarkJsonArray: JSONArray) {
        val size = bookmarkJsonArray.length()
        try {
            for (i in 0 until size) {
                val bookmark = bookmarkJsonArray.getJSONObject(i)
                val bookmarkUrl = bookmark.getString("BookmarkUrl")
                val actionOnBookmark = bookmark.getInt("BookmarkAction")
                val bookmarkV2 = getBookmark(bookmarkUrl)
                val bookmarkSyncState = bookmarkV2?.syncState ?: BookmarkSyncType.ADDED_NOT_SYNCED.value

                if (actionOnBookmark == 1 && bookmarkSyncState == BookmarkSyncType.EDITED_NOT_SYNCED.value) {
                    setSyncState(bookmarkUrl, BookmarkSyncType.SYNCED.value)
                }
                // Action 1 marks the bookmark for deletion, so it is removed now.
                else if (actionOnBookmark == 1) {
                    deleteBookmark(bookmarkUrl)
                } else if (bookmarkSyncState == BookmarkSyncType.EDITED_NOT_SYNCED.value
                    || bookmarkSyncState == BookmarkSyncType.ADDED_NOT_SYNCED.value
                ) {
                    setSyncState(bookmarkUrl, BookmarkSyncType.SYNCED.value)
                }
            }
        } catch (e: JSONException) {
            Logger2.logErrorWithThrowable(TAG, "Exception while parsing bookmarkJsonArray in updateEachBookmarkInDB", e)
        }
    }

    /**
     * Only the table row changes; the cached BookmarkV2 keeps its old syncState until the cache is
     * reloaded.
     */
    fun setSyncState(url: String, state: Int){
        bookmarkStoreAccessInterface.updateSyncState(url, state)
    }

    override fun getStoreName(): String = "BOOKMARKSTORE"

    fun clearAll(): Int {
        return deleteBookmark(null)
    }

    /**
     * Null clears the whole cache, an empty string leaves the cache untouched, and any other URL
     * removes that key. In every case the URL is passed on to BookmarkStore2.delete, the widgets
     * are refreshed, and its count is returned.
     */
    fun deleteBookmark(url: String?): Int {
        if (url == null) {
            bookmarkCache.clear()
        } else if (url.isNotEmpty()) {
            bookmarkCache.remove(url)
        }
        val rows = bookmarkStoreAccessInterface.delete(url)
        notifyStoreChanged()
        return rows
    }

    /**
     * Every cached non-predefined bookmark gets an action 1 entry, is marked DELETED_NOT_SYNCED in
     * the table, is dropped from the cache and has its custom favicon cleared. The array is queued
     * even when it is empty. The local bookmarkCache is a copy and shadows the field, which is
     * reached through this.
     */
    fun pushDeletions() {
        val syncBookmarkJsonArray = JSONArray()
        val bookmarkCache = getBookmarkMap()
        val bookmarksMarkedForDeletion = bookmarkCache.filter { !it.value.isPredefined }
        val iter = bookmarksMarkedForDeletion.iterator()
        while (iter.hasNext()) {
            val (bookmarkUrl, _) = iter.next()
            // The name comes from the live cache, so it must be read before the entry is removed
            // below.
            val bookmarkName = getBookmarkName(bookmarkUrl)
            val bookmarkValue = JSONObject()
            bookmarkValue.put("BookmarkName", bookmarkName)
            bookmarkValue.put("BookmarkUrl", bookmarkUrl)
            bookmarkValue.put("BookmarkAction", 1)
            syncBookmarkJsonArray.put(bookmarkValue)

            Logger2.logDebug(TAG, "Updating the sync status for bookmark")

            setSyncState(bookmarkUrl, BookmarkSyncType.DELETED_NOT_SYNCED.value)
            this.bookmarkCache.remove(bookmarkUrl)
            //Deleting fav icons related to bookmarks marked as deleted after sync
            favIconStore.get().clearCustomFavicon(bookmarkUrl)
        }

        BookmarkTaskLauncher.getInstance().enqueueJsonTask(syncBookmarkJsonArray)
    }

    /**
     * Returns the URLs of non-mitano bookmarks with non-empty URLs, in cache order.
     */
    fun getBookmarkUrls(): List<String> {
        val bookmarkCache = getBookmarkMap()
        val uniqueBookmarks = bookmarkCache.filterNot { it.value.isMitaNo }
        val bookmarks = mutableListOf<String>()
        val iter = uniqueBookmarks.iterator()
        while (iter.hasNext()) {
            val (bookmarkUrl, _) = iter.next()
            bookmarks.add(bookmarkUrl)
        }
        return bookmarks
    }

    fun getBookmark(url: String): BookmarkV2? {
        return bookmarkCache[url]
    }

    fun getBookmarkCount(): Int {
        return getBookmarkMap().size
    }

    /**
     * Reads the table rather than the cache, so DELETED_NOT_SYNCED rows appear with action 1.
     * Other unsynced non-predefined rows get action 0. The cursor is advanced right after each row
     * is read, before that row is used.
     */
    fun getPendingSyncJson(): JSONArray {
        val syncBookmarkJsonArray = JSONArray()
        queryCursor().also {
            cursor -> cursor?.use { cursor ->
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val  bookmarkV2 = BookmarkV2.fromCursor(cursor)
                    cursor.moveToNext()

                    if (!bookmarkV2.isPredefined && BookmarkSyncType.SYNCED.value != bookmarkV2.syncState) {
                        val isMarkedForDeletion = BookmarkSyncType.DELETED_NOT_SYNCED.value == bookmarkV2.syncState
                        val bookmarkValue = JSONObject()
                        bookmarkValue.put("BookmarkName", bookmarkV2.displayName)
                        bookmarkValue.put("BookmarkUrl", bookmarkV2.url)
                        bookmarkValue.put("BookmarkAction", if (isMarkedForDeletion) 1 else 0)
                        syncBookmarkJsonArray.put(bookmarkValue)
                    }
                }
            }
        }
        return syncBookmarkJsonArray
    }



    /**
     * Returns a copy of the cached bookmarks, leaving out those whose URL is empty.
     *
     * @return A set of bookmarks mapped into a {@link Map} object identified by bookmark url.
     */
    @Synchronized
    fun getBookmarkMap(): Map<String, BookmarkV2> {
        // Copying under the map's own lock keeps concurrent writers from changing the map during
        // iteration.
        val bookmarkCopy = synchronized(bookmarkCache) { bookmarkCache.toMap() }

        //remove bookmarks with 0 length URLs
        val filteredMap = LinkedHashMap<String, BookmarkV2>()
        for ((key, value) in bookmarkCopy) {
            if (value.url.isNotEmpty()) {
                filteredMap[key] = value
            }
        }
        return filteredMap
    }

    /**
     * Gets the name for the given bookmark.
     *
     * @param url The bookmark url.
     * @return The name of the bookmark if found, empty string otherwise.
     */
    fun getBookmarkName(url: String): String {
        bookmarkCache[url]?.displayName?.let {
            return it
        }
        return ""
    }

    fun reloadCache() {
        updateCache(loadBookmarkMap())
    }

    fun insertBookmark(bookmark: BookmarkV2): Uri {
        val uri = bookmarkStoreAccessInterface.insertBookmark(bookmark)
        if (configurationManager.get().bookmarkSortOrder == BookmarkSortOrder.ASCENDING_ORDER.ordinal) {
            sortBookmarks()
        }
        updateCache(loadBookmarkMap())
        notifyStoreChanged()
        return uri
    }

    /**
     * Null or blank input returns false without touching the cache.
     */
    fun containsBookmark(url: String?): Boolean {
        if (url == null || url.isBlank()) {
            return false
        } else {
            return getBookmarkMap().containsKey(url)
        }
    }

    fun queryCursor(selection: String? = null): Cursor? {
        return bookmarkStoreAccessInterface.queryAll(selection)
    }

    /**
     * Returns true only for a cached bookmark that is neither predefined nor mitano; a null or
     * unknown URL gives false.
     */
    fun isUserBookmark(bookmarkUrl: String?): Boolean {
        return bookmarkUrl?.let { bookmarkCache[it]?.let { !it.isPredefined && !it.isMitaNo } } ?: false
    }

    fun isPredefinedBookmark(bookmarkUrl: String?): Boolean {
        return bookmarkUrl?.let { bookmarkCache[it]?.isPredefined } ?: false
    }

    fun isMitaNo(url: String): Boolean {
        return bookmarkCache[url]?.isMitaNo ?: false
    }

    companion object {
        private val TAG = LogTagBuilder.tagFor("BookmarkStore")

        /**
         * The instance is built when the companion is initialised, which runs the injection in
         * init. getInstance and getSharedInstance return this same object, and the second one does
         * so under the companion's lock.
         */
        private var INSTANCE = BookmarkStore()

        @JvmStatic
        fun getInstance(): BookmarkStore = INSTANCE

        @JvmStatic
        @Synchronized
        fun getSharedInstance(): BookmarkStore {
            return INSTANCE
        }
    }
}
