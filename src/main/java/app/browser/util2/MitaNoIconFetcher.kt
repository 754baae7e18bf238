package app.browser.util2

import app.state.AppState
import app.viewmodel3.CoroutineDispatchers
import com.lanrilor.browser.config.bookmark.BookmarkV2
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Fetches favicon (web-clip) icons for the provided web-clip URLs and
 * removes the stored favicons of the provided bookmarks.
 */
class MitaNoIconFetcher(
    /**
     * Map of mitano web page URL -> favicon URL.
     */
    private val mitaNoUrlFavIconUrlMap: Map<String, String?>,
    private val dispatchers: CoroutineDispatchers,
    private val bookmarksAWV2: List<BookmarkV2>
) {
    /**
     * This is set by inject in init; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var favIconStore: FavIconStore

    init {
        AppState.getInstance().settings.inject(this)
    }

    /**
     * Asynchronously performs the fetch operation:
     * - Removes icons for existing bookmarks from the FavIconStore
     * - Saves the web clips' favicon URLs into the store
     */
    private fun fetchIconsAsync(): Deferred<Unit> {
        return GlobalScope.async(dispatchers.ioDispatcher) {

            Logger2.logVerbose("GetMitaNoIconTask", "Web clip fetch called")

            // Removal runs before saving, so a web clip whose URL equals a normalized bookmark URL
            // keeps the favicon URL saved below.
            if (!bookmarksAWV2.isEmpty()) {
                val urlList: MutableList<String> = ArrayList(
                    bookmarksAWV2.size
                )
                for (bookmarkEntryAWV2 in bookmarksAWV2) {
                    // Bookmark URLs are normalized before removal, and null results go into the
                    // list unchanged.
                    urlList.add(UrlUtils.INSTANCE.normalizeUrl(bookmarkEntryAWV2.url))
                }
                favIconStore.removeFavicons(urlList)
            }

            if (!mitaNoUrlFavIconUrlMap.isEmpty()) {
                for (mitaNoUrl in mitaNoUrlFavIconUrlMap.keys) {
                    val favIconUrl: String? = mitaNoUrlFavIconUrlMap[mitaNoUrl]
                    // Entries whose favicon URL is null are skipped and nothing is saved for them.
                    if (favIconUrl != null) {
                        Logger2.logVerbose("GetMitaNoIconTask", "Download favicon Url $favIconUrl")
                        Logger2.logVerbose("GetMitaNoIconTask", "web clip Url $mitaNoUrl")

                        favIconStore.saveFaviconUrl(mitaNoUrl, favIconUrl)
                    }
                }
            }

        }
    }

    fun launchFetch() {
        // The work itself runs on ioDispatcher. The main-dispatcher coroutine only awaits it, and
        // nothing returns to the caller.
        GlobalScope.launch(dispatchers.mainDispatcher) {
            fetchIconsAsync().await()
        }
    }

}
