package util

import android.net.Uri
import app.browser.util2.UrlHelper

/**
 * Builds the script that a loaded page runs to hand back the address of its touch icon: the page's
 * own touch icon link, else the site's default apple-touch-icon.png.
 */
object ScriptBuilder {

    @JvmStatic
    fun build(url: String): String {
        val fallback = UrlHelper.getAppleTouchIconUri(Uri.parse(url)).toString()
        return "(function() { var link = document.querySelector('link[rel~=\"apple-touch-icon\"]');" +
            " return link ? link.href : '$fallback'; })();"
    }
}
