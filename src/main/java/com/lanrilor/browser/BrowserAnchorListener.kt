/*
 * Reacts to anchor app callbacks: most of them only log, while an upgrade notification or a clear
 * request drives SDK teardown and a wipe of local data. onStateChanged first tries to deinitialize
 * the SDK, then starts a fresh asynchronous init when isUpgraded is true, or otherwise takes the
 * same clearAppData path that onClearRequested uses. clearAppData resets the session, downloads,
 * caches and databases, then schedules the process kill on the main looper.
 */
package com.lanrilor.browser

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.anchor.events.AnchorHostListener
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.proxy.SignatureCache
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import app.browser.controller.AppConfig
import app.download2.DownloadNotification
import app.logs3.OgGroup
import app.logs3.OgUpdate
import app.system.ProcessKiller
import app.system.WidgetUpdater
import app.browser.util2.AppDataCleaner
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2

/**
 * Handles AnchorApp events
 */
class BrowserAnchorListener : AnchorHostListener {

    override fun onGroupChanged(context: Context, profileCommand: String, profile: OgGroup?) {
        Logger2.logInfo(tag, "AnchorApp onApplicationProfileReceived")
    }

    override fun onBundleReceived(bundle: Bundle, context: Context) {
        Logger2.logInfo(tag, "AnchorApp onApplicationConfigurationChange")
    }

    override fun onAnchorAppStart(context: Context) {
        Logger2.logInfo(tag, "AnchorApp onOGChangeStatusReceived")
    }

    override fun onOgUpdate(context: Context, status: OgUpdate) {
        throw NullPointerException()
    }

    override fun onStateChanged(context: Context, isUpgraded: Boolean) {
        Logger2.logInfo(tag, "AnchorApp upgrade notification received to refresh the binding. isUpgrade : $isUpgraded")

        //Refresh the binding to the anchor app.
        try {
            // Any exception from deinitSdk is logged and swallowed, so the branch below still runs
            // whether or not deinit succeeded.
            LanriLorBrowserApp.deinitSdk()
        } catch(e: LanriLorSDKException){
            Logger2.logErrorWithThrowable(tag,"Caught Lanrilor SDK exception on Anchor App Upgrade",e)
        } catch(e: Exception){
            Logger2.logErrorWithThrowable(tag,"Caught Unexptected exception on Anchor App Upgrade",e)
        }

        if (isUpgraded) {
            Logger2.logInfo(tag, "Refreshing the SDK binding now.")
            LanriLorBrowserApp.getInstance().initSdkAsync()
            Logger2.logInfo(tag, "Binding refreshed successfully.")
        } else{
            // When this is not an upgrade, the binding is not restored: the app wipes its data and
            // then ends its own process.
            clearAppData(context)
        }
    }

    override fun onClearRequested(context: Context, clearCode: ClearReasonCode?) {
        Logger2.logInfo(tag, "Clear data command received from SDK. Clearing browser data.")
        // Ready is set to true here and again inside clearAppData, and clearAppData ends with it
        // set back to false.
        ConfigurationManager.getInstance().setReady(true)
        clearAppData(context)
    }

    private fun clearAppData(context: Context) {
        // The session is reset only when the current activity is a BaseBrowserActivity; the rest
        // of the clearing always runs.
        if (LanriLorBrowserApp.getInstance().currentActivity is BaseBrowserActivity) {
            AppConfig.getInstance().resetSession()
        }
        AWBrowserDownloadService.clearDownloads(true)
        ConfigurationManager.getInstance().setReady(true)
        SignatureCache.getInstance().clear()
        DownloadNotification.resetLibrary()
        //clear all database and webview cookie
        context.deleteDatabase("browser_cache.db")
        context.deleteDatabase("airwatchdb.db")
        context.deleteDatabase("webview.db")
        context.deleteDatabase("favicon.db")
        ConfigurationManager.getInstance().deleteCookieDb(context)
        context.deleteDatabase("webviewCookiesChromiumPrivate.db")
        // The named databases and the cookie database are deleted while ready is true, and it is
        // set back to false only once they are gone.
        ConfigurationManager.getInstance().setReady(false)


        WidgetUpdater.updateBookmarksWidgets()
        Logger2.logInfo(tag, "clearing app data and killing browser process")
        // Data files and the cache directory are cleared after the database deletes above.
        AppDataCleaner.clearAllData(context, context.cacheDir)
        val handler = Handler(Looper.getMainLooper())
        // The kill is posted to the main looper with a 100 ms delay instead of running inline, so
        // this method returns first.
        handler.postDelayed({ killBrowserProcess() }, 100)

    }

    companion object {
        private val tag = LogTagBuilder.tagFor("LanriLorSDKIntentService")

        /**
         * Kills the browser process
         */
        private fun killBrowserProcess() {
            ProcessKiller.instance.kill()
        }
    }
}
