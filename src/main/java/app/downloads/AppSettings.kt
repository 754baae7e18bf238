package app.downloads

import app.browser.util2.LogTagBuilder

/**
 * The log tag of the downloads screen.
 */
object AppSettings {
    private val TAG = LogTagBuilder.tagFor("Downloads")

    fun getTag(): String = TAG
}
