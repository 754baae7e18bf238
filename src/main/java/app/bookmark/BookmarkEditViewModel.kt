/*
 * Holds the shared state of a bookmark add or edit screen. setNameAndUrl seeds the original name
 * and URL, copies them into the two-way bound fields and loads the URL's icon on the IO
 * dispatcher. validateAndSave reads the bound fields, posts an error key when the name or URL is
 * empty, and otherwise hands both to the subclass's save. An icon picked by the user is held in
 * favIconUri until saveCustomFavIcon stores it for a bookmark URL. Errors and results reach the
 * view through LiveData rather than return values.
 */
package app.bookmark

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bookmark2.BookmarkStore
import app.bookmark3.BookmarkGateway
import app.bookmarks.BookmarkTaskLauncher
import app.browser.util2.FavIconStore
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.viewmodel3.CoroutineScopedViewModel
import app.viewmodel3.LazyCoroutineConfig
import kotlinx.coroutines.launch

abstract class BookmarkEditViewModel(
    val repository: BookmarkGateway,
    val syncManager: BookmarkTaskLauncher,
    val imageLoader: FavIconStore,
    config: LazyCoroutineConfig,
) : CoroutineScopedViewModel(config) {

    private val tag: String =
        LogTagBuilder.tagFor("AddEditBookmarkViewModel")
    /**
     * Validation error keys from validateAndSave; intentUrlErrorEvent is separate and carries keys
     * about the incoming or edited URL, including ones posted by subclasses.
     */
    val errorEvent = MutableLiveData<String>()
    val intentUrlErrorEvent = MutableLiveData<String>()
    /**
     * Integer result code, posted only by subclasses.
     */
    val resultState = MutableLiveData<Int>()
    /**
     * name and url keep the values given to setNameAndUrl, while the bound fields hold what the
     * user edits, so subclasses can compare the two.
     */
    var name: String = ""
        private set
    var url: String = ""
        private set
    val nameField = ObservableField<String>()
    val urlField = ObservableField<String>()
    private val favIconUri: MutableLiveData<Uri>
    fun getFavIconUri(): LiveData<Uri> = favIconUri
    private val bitmap: MutableLiveData<Uri>
    fun getBitmap(): LiveData<Uri> = bitmap

    init {
        favIconUri = MutableLiveData<Uri>()
        bitmap = MutableLiveData<Uri>()
    }

    /**
     * A null name becomes empty. A null or empty URL still updates name but leaves url and both
     * bound fields untouched and posts an error key; for example, setNameAndUrl(null, "") sets
     * name to "" and posts "bookmarkIntentUrlEmpty".
     */
    fun setNameAndUrl(name: String?, url: String?) {
        this.name = name ?: ""
        if (url.isNullOrEmpty()) {
            intentUrlErrorEvent.postValue("bookmarkIntentUrlEmpty")
        } else {
            this.url = url
            nameField.set(this.name)
            urlField.set(this.url)
            viewModelScope.launch(dispatchers.ioContext) {
                updateIcon(url)
            }
        }
    }

    fun setFavIconUri(uri: Uri) {
        favIconUri.postValue(uri)
    }

    /**
     * Runs on the IO dispatcher, so the result is delivered with postValue instead of being set
     * directly.
     */
    private fun updateIcon(url: String) {
        bitmap.postValue(imageLoader.getFavIconUri(url, BookmarkStore.getInstance().isPredefinedBookmark(url)))
    }

    fun getFavIconDrawable(url: String?): BitmapDrawable? {
        return if (url != null) imageLoader.createDefaultIcon(url) else null
    }

    /**
     * Checks the bound fields rather than name and url, so the user's edits are what get
     * validated; the name is checked first, so when both are empty only "bookmarkNameEmpty" is
     * posted.
     */
    fun validateAndSave() {
        val name = nameField.get()
        val url = urlField.get()
        if (name.isNullOrEmpty()) {
            errorEvent.postValue("bookmarkNameEmpty")
            return
        }

        if (url.isNullOrEmpty()) {
            errorEvent.postValue("bookmarkUrlEmpty")
            return
        }

        save(name, url)
    }

    abstract fun save(name: String, url: String)

    /**
     * If no icon has been picked, nothing is stored; the store's result is only logged and not
     * reported to the view.
     */
    fun saveCustomFavIcon(bookmarkUrl: String) {
        viewModelScope.launch(dispatchers.ioContext) {
            val fileUri = favIconUri.getValue()
            if (fileUri != null) {
                val result = imageLoader.saveCustomFavicon(bookmarkUrl, fileUri)
                Logger2.logDebug(tag, "saveCustomFavIconUri result = $result")
            }
        }
    }
}
