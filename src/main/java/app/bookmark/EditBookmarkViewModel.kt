/*
 * Handles saving an edited bookmark. save lowercases the URL's domain and rejects URLs the
 * repository reports through hasFolder. It then stores any picked icon, stops if name and URL are
 * unchanged, and otherwise saves. Without bookmark sync the repository is updated directly and
 * resultState becomes 0; with sync, the wrapper's delete-then-add runs and its code is posted.
 */
package app.bookmark

import androidx.lifecycle.viewModelScope
import app.bookmark3.BookmarkGateway
import app.bookmarks.BookmarkTaskLauncher
import app.browser.util2.FavIconStore
import app.settings.RatingPromptConfig
import app.util.UrlUtils
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.config.bookmark.BookmarkV2
import com.lanrilor.browser.config.syncbookmark.BookmarkSyncType
import java.util.Date
import kotlinx.coroutines.launch

class EditBookmarkViewModel(
    repository: BookmarkGateway,
    syncManager: BookmarkTaskLauncher,
    imageLoader: FavIconStore,
    config: LazyCoroutineConfig
) : BookmarkEditViewModel(repository, syncManager, imageLoader, config) {
    /**
     * Set again by each isBookmarkChanged call, so a real edit after an unchanged save is saved.
     */
    private var isEdited = true

    /**
     * Uses setValue, so this must be called on the main thread.
     */
    fun markSuccess() {
        resultState.value = 1
    }

    /**
     * If same bookmark is edited don't update it in db
     */
    fun isBookmarkChanged(name: String, url: String): Boolean {
        isEdited = true
        if (url.equals(this.url, ignoreCase = true) &&
            name.equals(this.name, ignoreCase = true)
        ) {
            isEdited = false
            intentUrlErrorEvent.postValue("editedBookmarkIsSame")
        }
        return isEdited
    }

    /**
     * Both paths pass the original url, and on the sync path also the original name, so the old
     * entry is located by its pre-edit values.
     */
    suspend fun saveBookmark(newName: String, newUrl: String) {
        if (!ConfigurationManager.getInstance().isSyncBookmarks) {
            val bookmark = BookmarkV2(
                Date().time,
                newName,
                newUrl,
                false,
                BookmarkSyncType.ADDED_NOT_SYNCED.value
            )
            repository.findPosition(url, bookmark)
            resultState.postValue(0)
        } else {
            val wrapper = BookmarkRepositoryWrapper(repository, syncManager)
            resultState.postValue(wrapper.addBookmarkAndSync(name, url, newName, newUrl))
        }
    }

    override fun save(name: String, url: String) {
        // The lowercased URL is used for the folder check, the change check and the save, but the
        // custom icon is stored under the URL as typed.
        val urlTmp = UrlUtils.lowerCaseDomain(url)
        viewModelScope.launch(dispatchers.ioContext) {
            if (repository.hasFolder(urlTmp)) {
                intentUrlErrorEvent.postValue("predefinedBookmark")
                return@launch
            }
            // This runs before the change check, so a new icon is stored even when the name and
            // URL are unchanged.
            saveCustomFavIcon(url)

            // check if bookmark is changed
            if (!isBookmarkChanged(name, urlTmp)) {
                return@launch
            }
            saveBookmark(name, urlTmp)
            // Set only after a real save, not when the save was rejected or skipped.
            RatingPromptConfig.getInstance().isEditBookmark = true
        }
    }
}
