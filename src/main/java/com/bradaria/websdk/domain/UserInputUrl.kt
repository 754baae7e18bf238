/*
 * Reduces a visited URL to the form expected by a ConsoleUrlRegex so it can be tested against the
 * regex from buildRegex. prepareUrl removes the query and fragment, then branches on the pattern's
 * hasUrlPath flag. Path URLs lose explicit default ports, get one back when the pattern has ":*",
 * and have their trailing slash aligned with the pattern. Host-only URLs are cut to scheme, host
 * and a port chosen from the pattern's flags.
 */
package com.bradaria.websdk.domain

import app.util.UrlUtils
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import org.apache.commons.lang3.StringUtils
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

private const val TAG = "UserInputUrl"

class UserInputUrl (private val inputUrl: String) {
    // Inserts the scheme's default port right after the host when none is given
    private fun addStandardPortToUrl(url :String) : String {
        try {
            val parsedUrl = URL(url)
            val protocol = parsedUrl.protocol
            val domain = parsedUrl.host
            var port = parsedUrl.port
            if (port == -1) {
                port = parsedUrl.defaultPort
                if (port == 80 || port == 443) {
                    var urlString = StringBuilder(url)
                    urlString = if (url.endsWith(":")) {
                        urlString.insert(protocol.length + domain.length + 4, port)
                    } else {
                        urlString.insert(protocol.length + domain.length + 3, ":$port")
                    }
                    return urlString.toString()
                }
            }
        } catch (e: MalformedURLException) {
            WebSdkLogger.e(TAG, "addStandardPortToUrl: Console has :* and ideally we shouldn't reach here", e)
            return url
        }

        return url
    }

    private fun formatUrlTrailingSlash(consoleUrlRegex : ConsoleUrlRegex, inputUrl: String) : String {
        val consoleUrl = removeQueryAndFragment(consoleUrlRegex.urlPattern)
        // Pattern "a.com/docs/" with input "a.com/docs" gives "a.com/docs/". A pattern ending in
        // '*' keeps the input's slash.
        if (consoleUrl.endsWith("/") && !inputUrl.endsWith("/")) {
            return "$inputUrl/"
        } else if (!consoleUrl.endsWith("/") && inputUrl.endsWith("/") && !consoleUrl.endsWith("*")) {
            return UrlUtils.stripTrailingSlashes(inputUrl)
        }
        return inputUrl
    }

    private fun prepareUrlWithPath(inputUrl: String, consoleUrlRegex : ConsoleUrlRegex): String {
        var inputUrl = inputUrl
        // Default ports are dropped first. A ":*" pattern then gets one put back below, so the
        // regex's "[:\d]+" has a port to match.
        inputUrl = if (inputUrl.startsWith("https://")) {
            inputUrl.replace(":443/", "/")
        } else {
            inputUrl
        }
        inputUrl = if (inputUrl.startsWith("http://")) {
            inputUrl.replace(":80/", "/")
        } else {
            inputUrl
        }

        inputUrl = if (inputUrl.startsWith("http://") && inputUrl.endsWith(":80")) {
            inputUrl.replace(":80", "")
        } else if (inputUrl.startsWith("https://") && inputUrl.endsWith(":443")) {
            inputUrl.replace(":443", "")
        } else {
            inputUrl
        }

        inputUrl = if (consoleUrlRegex.urlPattern.contains(":*")) {
            addStandardPortToUrl(inputUrl)
        } else {
            inputUrl
        }

        return formatUrlTrailingSlash(consoleUrlRegex, inputUrl)
    }

    private fun prepareUrlWithoutPath(inputUrl: String, consoleUrlRegex: ConsoleUrlRegex): String {
        var newInputUrl = ""
        try {
            newInputUrl = inputUrl.lowercase(Locale.ROOT)
            val url = URL(newInputUrl)
            var hostUrl = url.protocol + "://" + url.host

            // A port that is the default only for the other scheme is kept.
            if (url.protocol.equals("https", ignoreCase = true) && url.port == 80) {
                hostUrl = hostUrl + ":" + url.port
            } else if (url.protocol.equals("http", ignoreCase = true) && url.port == 443) {
                hostUrl = hostUrl + ":" + url.port
            } else if (!consoleUrlRegex.skipPort && url.port != -1 && url.port != 80
                    && url.port != 443) {
                hostUrl = hostUrl + ":" + url.port
            } else if (consoleUrlRegex.skipPort && url.port != -1) {
                hostUrl = hostUrl + ":" + url.port
            } else if (consoleUrlRegex.skipPort && url.port == -1) {
                hostUrl = hostUrl + ":" + url.defaultPort
            } else if (url.port == -1) {
                if (newInputUrl.endsWith(":") || newInputUrl.endsWith(":/")) {
                    hostUrl = "$hostUrl:"
                }
            }

            if (consoleUrlRegex.addStandardPort) {
                return addStandardPortToUrl(hostUrl)
            }
            return hostUrl
        } catch (e: MalformedURLException) {
            WebSdkLogger.e(TAG, "MalformedURLException", e)
            // Input without a scheme, such as "a.com", fails to parse. It is passed on lowercased,
            // with only its trailing slash aligned.
            return formatUrlTrailingSlash(consoleUrlRegex, newInputUrl)
        }
    }

    private fun removeQueryAndFragment(url: String): String {
        var fragment = StringUtils.substringBefore(url, "?")
        fragment = StringUtils.substringBefore(fragment, "#")
        return fragment
    }

    fun prepareUrl(consoleUrlRegex: ConsoleUrlRegex): String {
        if (inputUrl.isEmpty()) {
            return StringUtils.EMPTY
        }

        val trimmedParamUrl = removeQueryAndFragment(BrowserSDKUrlUtility.handleCaseSensitivePath(inputUrl))
        return if (!consoleUrlRegex.hasUrlPath) {
            prepareUrlWithoutPath(trimmedParamUrl, consoleUrlRegex)
        } else {
            prepareUrlWithPath(trimmedParamUrl, consoleUrlRegex)
        }
    }
}
