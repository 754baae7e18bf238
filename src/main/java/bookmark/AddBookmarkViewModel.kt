package bookmark

import androidx.lifecycle.viewModelScope
import app.bookmark.BookmarkEditViewModel
import app.bookmark.BookmarkRepositoryWrapper
import app.bookmark3.BookmarkGateway
import app.bookmarks.BookmarkTaskLauncher
import app.browser.util2.FavIconStore
import app.util.UrlUtils
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.config.bookmark.BookmarkV2
import com.lanrilor.browser.config.syncbookmark.BookmarkSyncType
import java.util.Date
import kotlinx.coroutines.launch

/**
 * Adds the bookmark entered on the add screen. A url the console pushed (predefined) or one that is
 * bookmarked already is refused.
 */
class AddBookmarkViewModel(
    repository: BookmarkGateway,
    syncManager: BookmarkTaskLauncher,
    imageLoader: FavIconStore,
    config: LazyCoroutineConfig
) : BookmarkEditViewModel(repository, syncManager, imageLoader, config) {

    override fun save(name: String, url: String) {
        val normalizedUrl = UrlUtils.lowerCaseDomain(url)
        viewModelScope.launch(dispatchers.ioContext) {
            if (repository.hasFolder(normalizedUrl)) {
                intentUrlErrorEvent.postValue("predefinedBookmark")
                return@launch
            }
            if (repository.isBookmarked(normalizedUrl)) {
                intentUrlErrorEvent.postValue("editedBookmarkIsSame")
                return@launch
            }
            saveCustomFavIcon(url)
            // Without sync the bookmark is only stored here; with sync the wrapper also sends it.
            if (!ConfigurationManager.getInstance().isSyncBookmarks) {
                repository.getBookmarkUri(
                    BookmarkV2(Date().time, name, normalizedUrl, false, BookmarkSyncType.ADDED_NOT_SYNCED.value)
                )
                intentUrlErrorEvent.postValue("bookmarkSaved")
            } else {
                resultState.postValue(BookmarkRepositoryWrapper(repository, syncManager).addBookmark(name, normalizedUrl))
            }
        }
    }
}
