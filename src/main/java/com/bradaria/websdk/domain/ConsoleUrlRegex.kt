package com.bradaria.websdk.domain

import app.util.UrlUtils
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import org.apache.commons.lang3.StringUtils
import java.util.Locale

class ConsoleUrlRegex (val urlPattern: String) {

    val skipPort: Boolean = shouldSkipPort(urlPattern)

    /**
     * Computed once from the raw pattern, so later processing in buildRegex does not change it.
     */
    val hasUrlPath : Boolean = doesRegexHoldsPath(urlPattern)

    /**
     * Set for ":*" anywhere, while buildRegex rewrites ":*" specially only when a '/' follows it.
     */
    val addStandardPort: Boolean = urlPattern.contains(":*")

    private fun doesRegexHoldsPath(regexUrl: String): Boolean {
        val numberOfForwardSlashes = StringUtils.countMatches(regexUrl, '/')
        if (numberOfForwardSlashes == 1 || numberOfForwardSlashes >= 3) {
            return true
        }
        return numberOfForwardSlashes == 2 && !regexUrl.contains("://")
    }

    private fun extractPortAndUrlPath(urlAccessed: String) : Pair<String,Int> {
        var protocolTrimmedUrl = urlAccessed
        if (protocolTrimmedUrl.contains("://")) {
            protocolTrimmedUrl = StringUtils.substringAfter(protocolTrimmedUrl, "://")
        }

        val domain = StringUtils.substringBefore(protocolTrimmedUrl, "/")
        val urlAfterDomain = StringUtils.substringAfter(protocolTrimmedUrl, "/")
        var port = -1
        if (domain.isNotEmpty()) {
            // This is the text after the host's first colon. With no colon, or a wildcard such as
            // "*", the port stays -1.
            val portPart = StringUtils.substringAfter(domain, ":")
            if (portPart.isNotEmpty() && StringUtils.isNumeric(portPart[0].toString())) {
                // Split where the leading digits end to isolate the port number
                val split = portPart.split("(?<=\\d)(?=\\D)".toRegex()).dropLastWhile { it.isEmpty() }
                // For "a.com:443abc" the split gives "443" and "abc", so the port is 443.
                port = split[0].toInt()
            }
        }

        return Pair(urlAfterDomain, port)
    }

    private fun handlePort443Url(urlAccessed: String, urlAfterDomain: String): String {
        val issecureUrl = urlAccessed.lowercase(Locale.getDefault()).startsWith("https://")
        if (issecureUrl) {
            val secureUrl = urlAccessed.substring(8)
            val secureDomain = StringUtils.substringBefore(secureUrl, ":")
            return if (urlAfterDomain.isEmpty()) {
                "https://$secureDomain"
            } else {
                "https://$secureDomain/$urlAfterDomain"
            }
        } else {
            val isInSecureUrl = urlAccessed.lowercase(Locale.getDefault()).startsWith("http://")
            if (isInSecureUrl) {
                // Port 443 is not the default for http, so the pattern is kept as written.
                return urlAccessed
            }

            val secureDomain = StringUtils.substringBefore(urlAccessed, ":")
            return if (urlAfterDomain.isEmpty()) {
                secureDomain
            } else {
                "$secureDomain/$urlAfterDomain"
            }
        }
    }

    private fun handlePort80Url(urlAccessed: String, urlAfterDomain: String): String {
        val isInSecureUrl = urlAccessed.lowercase(Locale.getDefault()).startsWith("http://")
        if (isInSecureUrl) {
            val insecureUrl = urlAccessed.substring(7)
            val insecureDomain = StringUtils.substringBefore(insecureUrl, ":")
            return if (urlAfterDomain.isEmpty()) {
                "http://$insecureDomain"
            } else {
                "http://$insecureDomain/$urlAfterDomain"
            }
        } else {
            val isSecureUrl = urlAccessed.lowercase(Locale.getDefault()).startsWith("https://")
            if (isSecureUrl) {
                return urlAccessed
            }

            val secureDomain = StringUtils.substringBefore(urlAccessed, ":")
            return if (urlAfterDomain.isEmpty()) {
                secureDomain
            } else {
                "$secureDomain/$urlAfterDomain"
            }
        }
    }

    private fun stripDefaultPortFromUrl(urlAccessed: String): String {
        val urlPortPathPair = extractPortAndUrlPath(urlAccessed)
        val urlAfterDomain = urlPortPathPair.first
        val port = urlPortPathPair.second

        // A port of 443 or 80 is removed only when the pattern's scheme matches it or is absent.
        // Any other port, or -1, leaves the pattern as it is.
        return when (port) {
            443 -> {
                handlePort443Url(urlAccessed, urlAfterDomain)
            }
            80 -> {
                handlePort80Url(urlAccessed, urlAfterDomain)
            }
            else -> {
                urlAccessed
            }
        }
    }

    // Turns the console URL pattern into an anchored regular expression
    fun buildRegex(): String {
        val trimmedUrl = urlPattern.trim { it <= ' ' }
        val portStrippedUrl = stripDefaultPortFromUrl(BrowserSDKUrlUtility.handleCaseSensitivePath(trimmedUrl))
        // Escaping runs before the prefix and ":*" steps so the "\." they insert is not escaped
        // again. '?', '(' and ')' are not escaped.
        var processedUrl = portStrippedUrl.replace(".", "\\.")
            .replace("{", "\\{")
            .replace("}", "\\}")
            .replace("+", "\\+")
        processedUrl = prefixUrlWithWww(processedUrl)
        // A ":*" followed by '/' becomes a run of colons and digits. A trailing ":*" is left for
        // the wildcard step and becomes ":(.)*".
        if (processedUrl.contains(":*/")) {
            processedUrl = processedUrl.replace(":*", "[:\\d]+")
        }
        processedUrl = UrlUtils.stripTrailingSlashes(processedUrl)
        processedUrl = processedUrl.replace("*", "(.)*")
        return "^$processedUrl$"
    }

    /**
     * A path pattern gets no "www" alternative. Instead its query and fragment are cut off, just
     * as UserInputUrl removes them from the visited URL.
     */
    private fun prefixUrlWithWww(url : String) : String {
        if (hasUrlPath) {
            var withoutParams = StringUtils.substringBefore(url, "?")
            withoutParams = StringUtils.substringBefore(withoutParams, "#")
            return withoutParams
        }
        if (url.startsWith("www.")) {
            return url
        }

        return prefixWWW(url)
    }

    private fun prefixWWW(url : String) : String {
        if (url.startsWith("http://")) {
            val noHttpsUrl = url.substring(7)
            return "(http://)?" + trimWWWPrefix(noHttpsUrl)
        } else if (url.startsWith("https://")) {
            val noHttpsUrl = url.substring(8)
            return "(https://)?" + trimWWWPrefix(noHttpsUrl)
        } else if (url.startsWith("ftp://")) {
            val noFtpUrl = url.substring(6)
            return "(ftp://)?" + trimWWWPrefix(noFtpUrl)
        } else if (url.startsWith("ftps://")) {
            val noFtpsUrl = url.substring(7)
            return "(ftps://)?" + trimWWWPrefix(noFtpsUrl)
        } else if (url.startsWith("*")) {
            return "(http(s)?://)?(www\\.)?$url"
        }
        return "(www\\.)?$url"
    }

    // True when the pattern's port part starts with a wildcard
    private fun shouldSkipPort(regEx: String): Boolean {
        val numberOfColon = StringUtils.countMatches(regEx, ':')
        if (numberOfColon == 0 || (numberOfColon == 1 && regEx.contains("://"))) {
            return false
        }
        val parts = regEx.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Any pattern ending in ':' short-circuits here, so the last piece indexed below is never
        // empty.
        if (!regEx.endsWith(":") && parts[parts.size - 1][0] != '*'
                && !StringUtils.isNumeric(parts[parts.size - 1][0].toString())) {
            return false
        }
        if (!regEx.endsWith(":") && parts[parts.size - 1][0] == '*') {
            return true
        }

        return false
    }

    private fun trimWWWPrefix(url : String) : String {
        return if (!url.startsWith("www.")) {
            "(www\\.)?$url"
        } else {
            url
        }
    }
}
