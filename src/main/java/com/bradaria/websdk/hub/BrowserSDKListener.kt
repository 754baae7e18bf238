/*
 * Reports whether browser SDK initialization succeeded, as a single flag.
 */
package com.bradaria.websdk.hub

interface BrowserSDKListener {
    fun onBrowserSDKInitializationComplete(isInitialized: Boolean)
}
