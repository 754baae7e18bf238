package com.lanrilor.browser.customtabs

import android.net.Uri
import android.os.Binder
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSessionToken
import app.browser.util2.Logger2
import app.browser.util2.LogTagBuilder

/**
 * Browser's Custom Tabs Service implementation.
 *
 * New sessions and warmup requests are accepted; every other callback only
 * logs and returns a default value.
 */
class WebCustomTabsService : CustomTabsService() {

    private val logTag = LogTagBuilder.tagFor("WebCustomTabsService")

    override fun extraCommand(commandName: String, args: Bundle?): Bundle {
        Logger2.logDebug(logTag, "ExtraCommand called")
        // This returns a shared empty bundle whatever the command or args.
        return Bundle.EMPTY
    }

    override fun mayLaunchUrl(
        sessionToken: CustomTabsSessionToken,
        url: Uri?,
        extras: Bundle?,
        otherLikelyBundles: MutableList<Bundle>?,
    ): Boolean {
        Logger2.logDebug(logTag, "MayLaunchUrl called")
        // Returning false tells the client that no prefetch was started.
        return false
    }

    /**
     * Called when a client starts a new Custom Tabs session.
     * Logs the calling package name.
     *
     * @param sessionToken The session token for the new session
     * @return true to indicate the session was accepted
     */
    override fun newSession(sessionToken: CustomTabsSessionToken): Boolean {
        // This is only the caller's uid while the binder call is in progress, so it must be read
        // before any thread hop.
        val uid = Binder.getCallingUid()
        val packages = packageManager.getPackagesForUid(uid)
        // A shared uid can map to several packages, and only the first is logged. An unknown uid
        // logs "null".
        val clientPackage = packages?.firstOrNull()
        Logger2.logDebug(logTag, "New session from package $clientPackage")
        // Every session is accepted, whatever the calling package.
        return true
    }

    override fun postMessage(
        sessionToken: CustomTabsSessionToken,
        message: String,
        extras: Bundle?
    ): Int {
        Logger2.logDebug(logTag, "PostMessage called")
        return CustomTabsService.RESULT_FAILURE_DISALLOWED
    }

    override fun receiveFile(
        sessionToken: CustomTabsSessionToken,
        uri: Uri,
        purpose: Int,
        extras: Bundle?,
    ): Boolean {
        Logger2.logDebug(logTag, "ReceiveFile called")
        return false
    }

    override fun requestPostMessageChannel(
        sessionToken: CustomTabsSessionToken,
        postMessageOrigin: Uri
    ): Boolean {
        Logger2.logDebug(logTag, "RequestPostMessageChannel called")
        return false
    }

    override fun updateVisuals(
        customTabsSessionToken: CustomTabsSessionToken,
        bundle: Bundle?
    ): Boolean {
        Logger2.logDebug(logTag, "UpdateVisuals called")
        return false
    }

    override fun validateRelationship(
        sessionToken: CustomTabsSessionToken,
        relation: Int,
        origin: Uri,
        extras: Bundle?
    ): Boolean {
        Logger2.logDebug(logTag, "ValidateRelationship called")
        return false
    }

    override fun warmup(flags: Long): Boolean {
        Logger2.logDebug(logTag, "Warming up the browser")
        // No warmup work is done, but success is still reported.
        return true
    }
}
