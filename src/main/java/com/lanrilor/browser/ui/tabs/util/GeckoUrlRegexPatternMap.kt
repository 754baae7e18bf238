/*
 * Process-wide URL-to-flag map guarded by one lock; re-storing overwrites, and lookupUrl returns
 * null for unseen URLs.
 */
package com.lanrilor.browser.ui.tabs.util

object GeckoUrlRegexPatternMap : HashMap<String, Boolean>() {

    private val LOCK = Object()

    fun storeUrl(url: String, notSecure: Boolean) {
        synchronized(LOCK) { put(url, notSecure) }
    }

    fun lookupUrl(url: String): Boolean? = synchronized(LOCK) { get(url) }
}
