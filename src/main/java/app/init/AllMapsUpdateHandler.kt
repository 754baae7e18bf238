/*
 * Acts as one step in an SDK handler chain. When handled, it runs initializeAll on the IO
 * dispatcher and waits for it, applies cookie and login policy on the main dispatcher, and only
 * then passes the model to the next handler. initializeAll reloads database-backed preferences and
 * then reloads or rebuilds configuration, bookmark, history, download, auth-cache, URL-regex and
 * site-preference state in a fixed sequence. Several helpers do something other than their names
 * suggest, so read each body before reordering or reusing them.
 */
package app.init

import android.content.Context

import activity.FullscreenTabListener

import app.authcache.DownloadAuthCacheStore
import app.authcache.IAAuthCacheStore
import app.bookmark2.BookmarkStore
import app.browser.settings.BrowserSetting
import app.browser.settings.BrowserSetting2
import app.browser.util.BrowserUtils
import app.browser.util2.IaUrlRegexStore
import app.browser.util2.ListedUrlRegexMap
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2 as Logger
import app.browser.util2.ScreenshotStore
import app.nordelia.DbSharedPreferences
import app.download.DownloadStore
import app.history2.IAUrlRegexStore
import app.history2.ListedUrlRegexStore
import app.history2.BrowsingHistoryStore
import app.viewmodel3.CoroutineDispatchers
import app.webview.UrlUtilityConfig
import browser.webview.WebViewFactory

import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.config.sitepreference.SitePreferenceStore
import com.lanrilor.browser.settings.`BrowserSettings$Setting`
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
import com.bradaria.websdk.utility.BrowserAdminSettings
import com.bradaria.websdk.utility.BrowserSDKUrlUtility

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AllMapsUpdateHandler(private val context: Context, private val coordinator: CoroutineDispatchers) :
    SDKBaseHandler() {
    private val logTag: String = LogTagBuilder.tagFor("AllMapsUpdateHandler")

    override fun handle(modelData: SDKDataModel) {
        // The coroutine runs in GlobalScope and is not tied to any lifecycle. handle returns at
        // once, and the chain continues later from inside the coroutine.
        GlobalScope.launch(coordinator.mainDispatcher) {
            // await suspends on the main dispatcher until initialization finishes on IO, so
            // applyLoginPolicy never sees half-loaded state.
            async(coordinator.ioDispatcher) {
                initializeAll()
            }.await()
            applyLoginPolicy()
            handleNextHandler(modelData)
        }
    }

    fun applyCustomProtocolSetting() {
        // The cast throws if the setting's value is not a Boolean.
        BrowserAdminSettings.enableCustomProtocolIntentResolution =
            BrowserSetting.EnableCustomProtocolIntentResolution.value as Boolean
    }

    /**
     * Loads helper singletons and settings.
     */
    fun initializeAll() {
        /**
         * Reload from db explicitly.
         */
        (DbSharedPreferences.getInstance(context) as? DbSharedPreferences)?.loadFromDatabase()
        // Clears the sites set to null before console info is loaded again.
        resetConfiguration()
        applyNetworkSettings()
        resetBrowserState()
        resetWebStorage()
        resetHistory()
        restoreBookmarks()
        configureUrlUtility()
        // The regex store this returns is discarded; only the side effect of building it matters
        // here.
        createEngineSettings()
        // The count returned by restorePreferences is ignored.
        getSitePreferenceCount()
        clearFormData()
        clearSessionState()
        applyCustomProtocolSetting()
    }

    private fun resetBrowserState() {
        // Only reloads the bookmark cache.
        BookmarkStore.getSharedInstance().reloadCache()
    }

    private fun resetConfiguration() {
        configurationManager.setSitesSet(null)
        configurationManager.loadConsoleInfo()
    }

    private fun clearSessionState() {
        // Reloads the download auth cache from the database; no session data is cleared here.
        DownloadAuthCacheStore.getInstance().loadFromDatabase()
    }

    private fun resetWebStorage() {
        // Calls cleanUp on the download store; no web storage is touched.
        DownloadStore.getInstance().cleanUp()
    }

    private fun restoreBookmarks() {
        // Delegates to applyBookmarkSettings, which imports bookmarks from configuration strings.
        applyBookmarkSettings()
    }

    private val configurationManager: ConfigurationManager
        get() = ConfigurationManager.getInstance()

    private fun resetHistory() {
        BrowsingHistoryStore.obtain().reload()
    }

    private fun clearFormData() {
        // Reloads the IA auth cache from the database; no form data is cleared.
        IAAuthCacheStore.getInstance().loadFromDatabase()
    }

    private fun createEngineSettings(): IaUrlRegexStore {
        return IAUrlRegexStore.getInstance().buildUrlRegex()
    }

    private fun applyLoginPolicy() {
        WebViewFactory.createWebView(context, FullscreenTabListener())
        // Cookie handling runs in order: delete the cookie database if configured, apply the
        // cookie policy, then clear cookies and cache if clear-on-quit is set.
        if (configurationManager.shouldDeleteCookies()) {
            configurationManager.deleteCookieDb(context)
        }

        BrowserUtils.applyCookiePolicy()
        if (configurationManager.shouldClearCookiesOnQuit()) {
            Logger.logInfo(
                logTag, "Clearing cookies on login (Clearing cookies"
                        + " on exit is enabled)."
            )
            BrowserUtils.clearCookiesAndCache()
        }
    }


    private fun configureUrlUtility(): ListedUrlRegexMap {
        // Listed sites are loaded according to the selection-mode setting, which is cast to
        // Boolean. The URL utility config is installed next, and the listed-URL regex map is then
        // built and returned.
        configurationManager.loadListedSites(
            BrowserSetting2.SiteUrlSelectionModeSetting.value as Boolean
        )
        BrowserSDKUrlUtility.urlUtilityConfigurationSource = UrlUtilityConfig()
        return ListedUrlRegexStore.getInstance().buildListedUrlRegex()
    }

    private fun applyBookmarkSettings() {
        // Friendly and predefined bookmarks are imported from the raw configuration strings for
        // the BOOKMARKS and PREDEFINED_BOOKMARKS settings.
        BookmarkStore.getSharedInstance().importFriendlyBookmarks(configurationManager.getRawString(`BrowserSettings$Setting`.BOOKMARKS.getName()))
        BookmarkStore.getSharedInstance().importPredefinedProfile(
            configurationManager.getRawString(
                `BrowserSettings$Setting`.PREDEFINED_BOOKMARKS.getName()
            )
        )
    }

    private fun applyNetworkSettings() {
        // Uses the screenshot store's positions as the configuration's cached sites.
        configurationManager.setCachedSites(ScreenshotStore.getInstance(context).getPositions())
    }

    private fun getSitePreferenceCount(): Int {
        return SitePreferenceStore.getInstance().restorePreferences()
    }
}
