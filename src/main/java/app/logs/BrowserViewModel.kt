/*
 * Handles browser UI tasks: picking and checking files for web-page uploads, creating home-screen
 * shortcuts, building the main menu and running upgrade-time maintenance. An upload starts when
 * setUploadCallback stores the page's callback and a prepared output uri. onFileChooserResult then
 * picks a uri and passes it to uploadFile, which checks the upload restrictions and that the file
 * can be read before giving the result to the callback. Progress text goes out through
 * statusLiveData, where null means nothing is in progress. Restriction dialogs go out through
 * dialogLiveData, wrapped in SingleUseValue.
 */
package app.logs

import android.app.Application
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.browser.settings.BrowserSetting
import app.browser.settings.BrowserSetting2
import app.browser.settings.PreferenceSetting
import app.browser.controller.AppConfig
import app.browser.util2.Logger2
import app.browser.util2.NetworkUtils
import app.filterrules.FileRestrictionChecker
import app.history.HistoryManager
import app.preferences.FeatureFlags
import app.preferences.PreferenceRepository
import app.settings.TabManager
import app.browser.BrowserView
import dialog.DialogMessage
import app.util2.SingleUseValue
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.ui.mainmenu.MainMenuItem
import com.lanrilor.browser.ui.mainmenu.MainMenuItem.AddToHomeItem
import com.lanrilor.browser.ui.mainmenu.MainMenuItem.BookmarkToggleItem
import com.lanrilor.browser.ui.mainmenu.MainMenuItem.DesktopSiteItem
import com.lanrilor.browser.ui.mainmenu.MainMenuItem.FullscreenItem
import com.lanrilor.browser.ui.mainmenu.MainMenuItemsKt
import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.R
import com.lanrilor.browser.config.filerestrictions.FileRestrictionModel
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import java.io.FileNotFoundException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shortcut.ShortcutHelper
import app.util.UrlUtils
import app.bookmark2.BookmarkStore

class BrowserViewModel(application: Application, private val dataSource: LazyCoroutineConfig,
                       private val shortcutRepository: ShortcutHelper,
                       private val fileRepository: HistoryManager,
                       private val featureFlags: PreferenceRepository) :
    AndroidViewModel(application) {
    /**
     * Callback that answers the page's file request; it receives either a one-element uri array or
     * null. It is kept after use, so a later result can reach the same callback until
     * setUploadCallback replaces it.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Output uri prepared before the chooser opens; onFileChooserResult falls back to it when the
     * result intent carries no usable data.
     */
    private var pendingUri: Uri? = null
    /**
     * Holds progress text for the UI, or null to clear it. It is posted from background paths and
     * set directly on the main thread.
     */
    private val statusMessages = MutableLiveData<String?>()
    val statusLiveData: LiveData<String?> = statusMessages
    /**
     * Each dialog is wrapped in SingleUseValue, so an observer that comes back does not show the
     * same dialog twice.
     */
    private val dialogMessages = MutableLiveData<SingleUseValue<DialogMessage>>()
    val dialogLiveData: LiveData<SingleUseValue<DialogMessage>> = dialogMessages

    /**
     * A null MIME type is logged and replaced with an empty string, so the restriction checker
     * always receives a non-null type.
     */
    private fun isUploadAllowed(uri: Uri): Boolean {
        var mimeType: String? = getApplication<Application>().getContentResolver().getType(uri)
        if (mimeType == null) {
            Logger2.logError(MainActivityTags.getTag(), "Upload file has invalid mime type")
            mimeType = ""
        }

        // When no restriction model is parsed, every upload is allowed; otherwise the checker
        // decides from the MIME type alone.
        val uploadRestrictions: FileRestrictionModel? = BrowserSetting.UploadRestrictions.parsedValue
        if (uploadRestrictions == null) {
            Logger2.logDebug(MainActivityTags.getTag(), "No download restrictions set")
            return true
        } else return FileRestrictionChecker.isFileAllowed(uploadRestrictions, mimeType)
    }

    /**
     * Builds the restricted-shortcut dialog from string resources and posts it, so it can be
     * called off the main thread.
     */
    private fun showShortcutRestricted() {
        val title: String = getApplication<Application>().getString(R.string.unable_to_add_shortcut_title)
        val message: String = getApplication<Application>().getString(R.string.unable_to_add_shortcut_message)
        val actionMessage: String? = getApplication<Application>().getString(R.string.restricted_file_action_message)
        dialogMessages.postValue(SingleUseValue<DialogMessage>(DialogMessage(title, message, actionMessage)))
    }

    private fun showUploadRestricted() {
        val title: String = getApplication<Application>().getString(R.string.restricted_upload_title)
        val message: String = getApplication<Application>().getString(R.string.restricted_upload_message)
        val actionMessage: String? = getApplication<Application>().getString(R.string.restricted_file_action_message)
        dialogMessages.postValue(SingleUseValue<DialogMessage>(DialogMessage(title, message, actionMessage)))
    }

    /**
     * Rejects the pending upload by passing null to the page and clears the progress text.
     */
    private fun clearPendingUpload() {
        if (fileCallback != null) {
            fileCallback!!.onReceiveValue(null)
        }
        statusMessages.postValue(null)
    }


    /**
     * If the object is not a ValueCallback, the as? cast stores null, so later results are not
     * delivered to any callback.
     */
    fun setUploadCallback(fileCallback: Any?, uri: Uri?) {
        pendingUri = uri
        this.fileCallback = fileCallback as? ValueCallback<Array<Uri>>
    }

    /**
     * Shows progress text, creates the shortcut on the IO context and clears the progress text
     * afterwards, whether or not the shortcut was added.
     */
    fun addShortcut(title: String, url: String) {
        viewModelScope.launch {
                statusMessages.setValue(getApplication<Application>().getString(R.string.preparing_shortcut))

                // Suspends until the repository reports whether the shortcut was created; a false
                // result opens the restricted dialog.
                val shortcutAdded: Boolean = withContext(dataSource.ioContext) {
                    shortcutRepository.createShortcut(title, url)
                }
                if (!shortcutAdded) {
                    showShortcutRestricted()
                }
                statusMessages.setValue(null)
        }
    }

    /**
     * Triggers an update check through the SDK context provider; both outcomes are only logged,
     * and the caller gets no result.
     */
    fun checkUpdatesOnUpgrade() {
        Logger2.logInfo(MainActivityTags.getTag(), "check updates on app upgrade")
        NetworkUtils.createSdkContextProvider().checkForUpdates(0, true, LanriLorBrowserApp.getInstance(),
            object: AwSdkContextImpl.KeyStoreCallback {
                override fun onFailed(exception: LanriLorSDKException) {
                    Logger2.logDebug(MainActivityTags.getTag(), "check updates on app upgrade failed")
                }

                override fun onSuccess(bindValue: Int, data: Any?) {
                    Logger2.logDebug(MainActivityTags.getTag(), "check updates on app upgrade success")
                }
            })
    }

    /**
     * Applies the history retention settings on the IO context: when history is remembered the
     * stored period becomes the limit, otherwise all history is cleared.
     */
    fun updateProgressIndicator() {
        viewModelScope.launch(dataSource.ioContext) {
            val rememberHistory: Boolean = BrowserSetting2.RememberHistorySetting.value as Boolean
            if (rememberHistory) {
                fileRepository.setLimit(BrowserSetting2.RememberHistoryPeriodSetting.value as Int)
            } else {
                fileRepository.clearHistory()
            }
        }
    }

    val fileCallbackValue: ValueCallback<Array<Uri>>?
        get() = fileCallback

    /**
     * Returns the menu list and sets state on the shared item objects it refers to. Those fields
     * keep their values between calls unless this method overwrites them.
     */
    fun getMenuItems(isIncognitoTab: Boolean, isFullscreenPage: Boolean, currentUrl: String?): MutableList<MainMenuItem?> {
        val menuItems: MutableList<MainMenuItem?> =
            if (FeatureFlags.isManagedEnabled()) MainMenuItemsKt.getCompactMenuItems(MainMenuItem.Companion)
            else MainMenuItemsKt.getFullMenuItems(MainMenuItem.Companion)
        // Incognito tabs always show the page as not bookmarked; otherwise the lookup uses the URL
        // with its domain lower-cased.
        if (!isIncognitoTab) {
            BookmarkToggleItem.bookmarked =
                BookmarkStore.getSharedInstance().isUserBookmark(UrlUtils.lowerCaseDomain(currentUrl))
        } else {
            BookmarkToggleItem.bookmarked = false
        }

        val currentTab: BrowserView? = TabManager.getInstance().getCurrentTab()
        DesktopSiteItem.isDesktopModeEnabled = currentTab != null && currentTab.isDesktopMode()
        // When shortcuts are unsupported, the add-to-home entry is dropped. When the tab is
        // incognito or the URL is null, shortcutAdded keeps its previous value.
        if (!shortcutRepository.isSupported()) {
            menuItems.remove(AddToHomeItem)
        } else if (!isIncognitoTab && currentUrl != null) {
            AddToHomeItem.shortcutAdded = shortcutRepository.hasShortcut(currentUrl)
        }

        // The fullscreen entry is hidden when a setting disables fullscreen or the page is already
        // fullscreen.
        if (BrowserSetting.DisableFullScreen.value as Boolean || isFullscreenPage) {
            menuItems.remove(FullscreenItem)
        }
        return menuItems
    }

    fun onFileChooserResult(resultCode: Int, intent: Intent?) {
        // -1 is Activity.RESULT_OK
        if (resultCode != -1) {
            Logger2.logInfo(MainActivityTags.getTag(), "The result code is %d (not ok). Uploading null file", resultCode)
            if (fileCallback != null) fileCallback!!.onReceiveValue(null)
            return
        }

        // A camera capture returns no usable data, so the prepared output uri is used instead
        val dataUri: Uri? =
            if (intent != null && intent.getData() != null &&
                intent.getAction() != MediaStore.ACTION_IMAGE_CAPTURE
            ) intent.getData()
            else pendingUri

        // Reached when neither the intent nor the prepared output uri supplies a file, for example
        // after a camera capture started without setUploadCallback giving it a uri.
        if (dataUri == null) {
            Logger2.logInfo(MainActivityTags.getTag(), "File path is null. Uploading null file")
            if (fileCallback != null) fileCallback!!.onReceiveValue(null)
            return
        }

        // The progress text shown here is cleared later by uploadFile on every path.
        statusMessages.postValue(getApplication<Application>().getString(R.string.fetching_upload_file))
        uploadFile(dataUri)
    }

    /**
     * Runs in viewModelScope, and only the file open moves to the IO context. The restriction
     * check runs first, so a blocked file is never opened.
     */
    private fun uploadFile(fileUri: Uri) {
        viewModelScope.launch {
            try {
                // On a blocked file, clearPendingUpload sends null to the page and clears the
                // progress text before the dialog is posted; the launch returns early, so the
                // final status post is skipped.
                if (!isUploadAllowed(fileUri)) {
                    clearPendingUpload()
                    showUploadRestricted()
                    return@launch
                }
                // Opening the file checks that it can be read before it is handed to the page
                withContext(dataSource.ioContext) {
                    val descriptor: AssetFileDescriptor? = getApplication<Application>()
                        .getContentResolver().openAssetFileDescriptor(fileUri, "r", null)
                    if (descriptor != null) {
                        descriptor.close()
                    }
                }

                // Success hands the page a one-element array containing the chosen uri.
                if (fileCallback != null) fileCallback!!.onReceiveValue(arrayOf<Uri>(fileUri))
                Logger2.logDebug(MainActivityTags.getTag(), "File uploaded successfully")
            } catch (impossible: FileNotFoundException) {
                Logger2.logErrorWithThrowable(MainActivityTags.getTag(), "Error opening file", impossible)
                if (fileCallback != null) fileCallback!!.onReceiveValue(null)
            }
            statusMessages.postValue(null)
        }
    }

    /**
     * Runs only while the admin-preferences flag is true. Resetting the flag at the end makes
     * later calls do nothing until the flag is set again.
     */
    fun migrateKeyValuesOnUpgrade() {
        val adminPreferenceSetting: Boolean = PreferenceSetting.AdminPreferencesSetting.value as Boolean
        if (adminPreferenceSetting) {
            Logger2.logDebug(MainActivityTags.getTag(), "migrate New KVPs On AppUpgrade")
            // A true result from refreshIfNeeded restarts the app through AppConfig instead of
            // checking for updates.
            if (featureFlags.refreshIfNeeded()) {
                Logger2.logDebug(MainActivityTags.getTag(), "migrated new kvp restart")
                AppConfig.getInstance().restart(false, true)
            } else {
                checkUpdatesOnUpgrade()
            }
            PreferenceSetting.AdminPreferencesSetting.setValue(false)
        }
    }

}
