/*
 * Classifies and rewrites browser input: it decides whether address-bar text is a search term or a
 * URL, normalizes schemes, encodes hosts and paths, and strips user info for display. Access
 * decisions start in isUrlOrIpAllowed, which sends dotted IPv4 hosts to the wildcard patterns in
 * isIPAllowed and everything else to isUrlAllowed, whose fixed exemptions are checked before the
 * restriction mode. Restriction mode, home page, allowed IPs and force-HTTPS are read from
 * urlUtilityConfigurationSource on each call, so replacing that field changes later results.
 * Tunnel checks consult the gateway configuration and tunnel manager singletons.
 */
package com.bradaria.websdk.utility

import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import app.util.ArrayUtils
import app.util.UrlUtils
import com.lanrilor.gateway.config.GatewayConfigManager
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.tunnel.TunnelManager
import com.bradaria.websdk.WebsiteRestrictionMode
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.utility.configuration.SdkUrlUtilityConfiguration
import com.bradaria.websdk.utility.configuration.UrlUtilityConfigurationSource
import org.apache.commons.lang3.StringUtils
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern

object BrowserSDKUrlUtility {

    /**
     * Public and mutable so another source can be installed; no configuration value is cached,
     * since every dependent method reads this field at call time.
     */
    var urlUtilityConfigurationSource: UrlUtilityConfigurationSource = SdkUrlUtilityConfiguration
    private const val HTTP_URL_SCHEME = "http://"
    private const val HTTPS_URL_SCHEME = "https://"
    private const val AWAGENT_SCHEME = "awagent://"
    private const val FTP_URL_SCHEME = "ftp://"
    private val FTPS_URL_SCHEME = "ftps://"
    private const val IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$"
    private const val WSONE_HUB_SCHEME = "wsonehub://"
    private val patternForIP = Pattern.compile(IPADDRESS_PATTERN)
    private const val MARKET_URL_SCHEME = "market://"
    private const val DATA_URL_SCHEME = "data:"


    private const val AWB_URL_SCHEME = "awb://"
    private const val AWBS_URL_SCHEME = "awbs://"
    private const val AWBF_URL_SCHEME = "awbf://"
    private const val AWBFS_URL_SCHEME = "awbfs://"

    /**
     * Non-web schemes; together with the prefixes below they form EXTERNAL_URL_PREFIX_SET, which
     * makes isSearchTerm and isIP return false and makes formatUrl return the input unchanged.
     */
    private val CUSTOM_PROTOCOL_SET = arrayOf(
            "mailto:",
            "geo:",
            "tel:",
            "wbx:",
            "rtsp:",
            "intent:",
            "vmware-view:",
            "sms:",
            "lync:",
            WSONE_HUB_SCHEME,
            AWAGENT_SCHEME)

    /**
     * LANRILOR_URL_SCHEME is declared further down, but as a const it is inlined here. A plain val
     * declared below this line would still be null while the object initializes.
     */
    private val EXTERNAL_URL_PREFIX_SET = ArrayUtils.concatArrays(CUSTOM_PROTOCOL_SET,
            *arrayOf(
                    LANRILOR_URL_SCHEME,
                    "awb://",
                    "awbs://",
                    "awbf://",
                    "awbfs://",
                    MARKET_URL_SCHEME,
                    FTP_URL_SCHEME,
                    FTPS_URL_SCHEME,
                    "https://play.google.com/store/apps/details?id=")) as Array<String>
    /**
     * Suffixes used by isSearchTerm: a scheme-less input whose dotted host ends with one of these,
     * such as report.pdf, counts as a search term; the match is case-sensitive and needs no dot
     * before the suffix.
     */
    private val URL_SUFFIX_FILE_EXTENSION = arrayOf(
            "txt",
            "doc",
            "docx",
            "html",
            "pdf",
            "csv",
            "bmp",
            "jpeg",
            "ico",
            "png",
            "avi",
            "mp3",
            "mp4",
            "zip",
            "rar",
            "xml",
            "gif",
            "ppt"
    )

    private const val TAG = "BrowserSDKUrlUtility"
    private const val LANRILOR_URL_SCHEME = "aw://"
    /**
     * Characters Uri.encode leaves untouched in doURLEncoding; the path set lacks the square
     * brackets, so [ and ] are kept in a host but percent-encoded in a path.
     */
    private const val ALLOWED_URI_CHARS_HOST = "-._~:/?#[]@!$&'()*+,;=%"
    private const val ALLOWED_URI_CHARS_PATH = "-._~:/?#@!$&'()*+,;=%"


    @JvmStatic
    fun canLoadUrl(url: String): Boolean {
        return (!((url.length == 0)
                || "about:blank".equals(url, ignoreCase = true) || url.equals("http://about:blank", ignoreCase = true)
                || url.equals("https://about:blank", ignoreCase = true) || "http://".equals(url, ignoreCase = true)
                || "https://".equals(url, ignoreCase = true)))
    }

    /**
     * Check ports in url and format accordingly
     */
    private fun checkPortsInUrlAndFormat(url: String): String {
        // formatUrl calls this only for input matching none of its known prefixes, so a bare
        // example.com reaches here and is converted to https before parsing.
        val formattedUrl = UrlUtils.toHttpsUrl(url)

        return try {
            val currentUrl = URL(formattedUrl)

            // URL.port is -1 when no port is written, so only an explicit 443 triggers the rebuild
            // from the scheme-less string; any other port keeps the first result.
            if (currentUrl.port == 443)
                return UrlUtils.toHttpsUrl(UrlUtils.stripScheme(formattedUrl))
            formattedUrl

        } catch (ex: MalformedURLException) {
            WebSdkLogger.e(TAG, "Caught error in checking for port in url : $url exception = $ex")
            // Unparseable input still comes back in its converted form, so formatUrl gets a string
            // rather than an exception.
            formattedUrl
        }

    }

    @JvmStatic
    fun displayableURL(url: String): String = buildString {
        var currentUrl = url
        var userInfo: String? = ""
        try {
            userInfo = URL(currentUrl).userInfo
        } catch (e: Exception) {
            WebSdkLogger.w("Error parsing userinfo from url : ", e.toString())
        }

        if(!userInfo.isNullOrEmpty()){
            currentUrl = StringUtils.replaceOnce(currentUrl, "$userInfo@", "")
        }

         append(currentUrl)
    }

    @JvmStatic
    fun getEncodedSearchTerm(searchTerm: String?): String =
            if (searchTerm.isNullOrEmpty()) {
                ""
            } else {
                // With an empty allow list Uri.encode keeps only letters, digits and _-!.~'()* and
                // percent-encodes the rest, e.g. "a b&c" becomes "a%20b%26c".
                Uri.encode(searchTerm, "")
            }

    /**
     * True only for the ALLOW restriction mode; isUrlAllowed passes this flag to the access
     * checker, so every other mode arrives there as false.
     */
    private val siteUrlSelectionMode: Boolean
        private get() = urlUtilityConfigurationSource.restrictionMode() == WebsiteRestrictionMode.ALLOW

    /**
     * Checks if the host is tunneled while the tunnel SDK is enabled
     *
     * @param url host to be checked
     * @return true when the tunnel SDK is enabled and the host is tunneled, else false
     */
    @JvmStatic
    fun isHostAppTunneling(url: String?): Boolean {
        // The condition short-circuits left to right, so isHostTunneling runs only after null,
        // about:blank, a missing gateway or proxy configuration and a disabled tunnel SDK have
        // been ruled out.
        val gatewayConfigurations = GatewayConfigManager.getInstance()
        return url != null && url != "about:blank" && gatewayConfigurations != null && gatewayConfigurations.proxyConfig != null && gatewayConfigurations.isTunnelSdkEnabled &&
                isHostTunneling(url)
    }

    @JvmStatic
    fun isSearchTerm(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }

        //handling whitespace in front and back
        val len = url.length
        // Trims every character at or below ' ' from both ends, as String.trim does; an all-blank
        // input leaves start past end and yields an empty string.
        var start = 0
        var end = len - 1
        var startFound = false
        while (start <= end) {
            val index = if (!startFound) start else end
            val isSpace = url[index] <= ' '
            if (!startFound) {
                if (isSpace) {
                    start++
                } else {
                    startFound = true
                }
            } else {
                if (isSpace) {
                    end--
                } else {
                    break
                }
            }
        }
        var trimmedUrl = url.subSequence(start, end + 1).toString()
        // Strings with a known external prefix or a data: scheme are never search terms.
        if (StringUtils.startsWithAny(url, *EXTERNAL_URL_PREFIX_SET)
                || url.startsWith(DATA_URL_SCHEME)) {
            return false
        }
        if (!url.contains("://")) {
            trimmedUrl = "$HTTP_URL_SCHEME$trimmedUrl"
        }

        return try {
            val urlObj = URL(trimmedUrl)
            val host = urlObj.host
            //a host containing a space is treated as a search term
            if (host.contains(" ")) {
                return true
            }
            if (!url.contains("://") && host.contains(".")) {
                if (StringUtils.endsWithAny(host, *URL_SUFFIX_FILE_EXTENSION)) {
                    return true
                }
            }
            false
        } catch (e: MalformedURLException) {
            WebSdkLogger.e(TAG, "malformed url isSearchTerm ", e)
            true
        }
    }

    /***
     * Encodes the host and the path of the url, leaving the characters of
     * "-._~:/?#[]@!$&'()*+,;=%" (host) and "-._~:/?#@!$&'()*+,;=%" (path) unencoded.
     * The result always starts with http or https
     * @param originalUrl : the url value to be encoded
     * @return the encoded url, or an empty string for a null or empty url
     */
    fun doURLEncoding(originalUrl: String?): String {
        if(originalUrl.isNullOrEmpty()) return ""

        val urlPrefix = when {
            URLUtil.isHttpsUrl(originalUrl) -> HTTPS_URL_SCHEME
            else -> HTTP_URL_SCHEME
        }
        val domainWithPath = UrlUtils.stripScheme(originalUrl)
        return buildString {
            append(urlPrefix)

            val rawHost = StringUtils.substringBefore(domainWithPath, "/")
            val rawPath = StringUtils.substringAfter(domainWithPath, "/")

            when {
                rawHost.isNotEmpty() -> append(Uri.encode(rawHost,ALLOWED_URI_CHARS_HOST))
                else -> append(rawHost)
            }

            append("/")

            when {
                rawPath.isNotEmpty() -> append(Uri.encode(rawPath,ALLOWED_URI_CHARS_PATH))
                else -> append(rawPath)
            }
        }
    }

    fun formatUrl(url: String?): String {
        // formats the url according to the scheme it starts with
        if (url == null) {
            return ""
        }

        return when {
            url.startsWith(HTTP_URL_SCHEME, true) -> {
                if (urlUtilityConfigurationSource.forceHttps())
                    UrlUtils.toHttpsUrl(url)
                else
                    UrlUtils.toHttpUrl(url)
            }
            url.startsWith(HTTPS_URL_SCHEME, true) -> UrlUtils.toHttpsUrl(url)
            url.startsWith(AWB_URL_SCHEME, true) -> UrlUtils.toHttpUrl(url)
            url.startsWith(AWBF_URL_SCHEME, true) -> UrlUtils.toHttpUrl(url)
            url.startsWith(AWBS_URL_SCHEME, true) -> UrlUtils.toHttpsUrl(url)
            url.startsWith(AWBFS_URL_SCHEME,true) -> UrlUtils.toHttpsUrl(url)
            url.startsWith(DATA_URL_SCHEME, true) -> url
            StringUtils.startsWithAny(url, *EXTERNAL_URL_PREFIX_SET) -> {
                url
            }
            else ->  checkPortsInUrlAndFormat(url)

        }
    }

    fun handleCaseSensitivePath(url: String) : String {
        var urlMutable = url
        if(TextUtils.isEmpty(urlMutable)) {
            return ""
        }
        if(!urlMutable.contains("://")) {
            val host = urlMutable.substringBefore("/")
            if(!TextUtils.isEmpty(host)) {
                var hostLength = host.length
                val urlBuilder = StringBuilder(urlMutable)
                val hostLowerCase = host.lowercase(Locale.ROOT)
                urlMutable = urlBuilder.replace(0, hostLength ,hostLowerCase).toString()
            }
        } else {
            val tempPath = urlMutable.substringAfter("://")
            val scheme = urlMutable.substringBefore("://")
            val host = tempPath.substringBefore("/")
            if(!TextUtils.isEmpty(host)) {
                val hostLength = host.length
                val schemeLength = scheme.length
                val urlBuilder = StringBuilder(urlMutable)
                //lower case scheme
                val schemeLowerCase = scheme.lowercase(Locale.ROOT)
                urlBuilder.replace(0,schemeLength,schemeLowerCase)
                val newStartIndex = schemeLength + "://".length
                //lower case host
                val hostLowerCase = host.lowercase(Locale.ROOT)
                urlMutable = urlBuilder.replace(newStartIndex, newStartIndex + hostLength ,hostLowerCase).toString()
            }
        }
        return urlMutable
    }

    fun isHomePage(url: String?): Boolean {
        return try {
            // Both sides go through the same prefix and trailing-slash stripping and are compared
            // ignoring case, so differences those UrlUtils helpers remove do not block a match; an
            // unparseable url yields false.
            var newURL = URL(url).toString()
            newURL = newURL.lowercase(Locale.ROOT);
            newURL = UrlUtils.stripTrailingSlashes(UrlUtils.stripHostPrefix(newURL))
            var currentPage = UrlUtils.stripTrailingSlashes(UrlUtils.stripHostPrefix(urlUtilityConfigurationSource.homePageUrl()))
            currentPage.equals(newURL, ignoreCase = true)
        } catch (e: MalformedURLException) {
            WebSdkLogger.e(TAG, "malformed url isHomePage ", e)
            false
        }
    }

    fun isHostTunneling(url: String?): Boolean {
        val appContext = SDKContextHolder.getInstance().context
        val tunnelManager = TunnelManager.getInstance(appContext)
        if (url == null || url.isEmpty()) {
            return false
        }
        // Traffic actions are resolved only while the tunnel is STARTED; in any other state every
        // url reports false.
        if (tunnelManager.state == TunnelManager.TunnelState.STARTED) {
            val action: Int = tunnelManager.resolveTrafficAction(url)
            // actions 1 and 7 route the host through the tunnel
            if (action == 1 ||
                    action == 7) {
                return true
            }
        }
        return false
    }

    fun isIP(url: String): Boolean {
        return if (TextUtils.isEmpty(url)) {
            false
        } else try {
            if (StringUtils.startsWithAny(url, *EXTERNAL_URL_PREFIX_SET)) {
                false
            } else {
                val urlObject = URL(url)
                val matcher = patternForIP.matcher(urlObject.host)
                matcher.find()
            }
        } catch (e: MalformedURLException) {
            if(!url.startsWith("data:")) {
                WebSdkLogger.e(TAG, "Error while checking for IP for url $url : $e")
            }
            false
        }
    }

    fun isIPAllowed(url: String?): Boolean {
        // check if the IP is in the allowed list
        when{
            url.isNullOrEmpty() -> return false
            // An empty allow list denies every IP before any pattern is built.
            urlUtilityConfigurationSource.allowedIPAddress().isEmpty() -> return false

            else -> {
                // If parsing fails, host keeps the raw url and is matched against the patterns as
                // it is.
                var host: String? = url
                try {
                    val urlObj = URL(url)
                    host = urlObj.host
                } catch (e: MalformedURLException) {
                    WebSdkLogger.e(TAG, "malformed ip address isIPAllowed ", e)
                }
                for (allowedHost in urlUtilityConfigurationSource.allowedIPAddress()) {
                    val regex = UrlUtils.normalizeHost(allowedHost).replace("*", "\\d\\d?\\d?").replace(".", "\\.")
                    if (Pattern.compile(regex).matcher(host).matches()) {
                        return true
                    }
                }
                return false
            }
        }
    }

    fun isUrlAllowed(url: String?): Boolean {
            if (url == null || url.isEmpty()) {
                // Empty input and the fixed exemptions (about:blank, whitelisted JavaScript, the
                // home page, tel/geo/mailto/data/sms URLs and the block-page URL) are allowed
                // before the restriction mode applies; only the rest reaches
                // BrowserSDKUrlAccessChecker.
                return true
            }
            return if ("about:blank".equals(url, ignoreCase = true)) {
                true
            } else if (BrowserSDKJavascriptLoadManager.isWhitelistedJavascript(url)) {
                true
            } else if (isHomePage(url)) {
                true
            } else if (url.startsWith("tel:", true) || url.startsWith("geo:", true)
                    || url.startsWith("mailto:", true) || url.startsWith("data:", true)
                    || url.startsWith("sms:", true)) {
                true
            } else if ("http://AWB-Blocked.url/".equals(url, ignoreCase = true)) {
                true
            } else {
                val restrictionMode = siteUrlSelectionMode
                BrowserSDKUrlAccessChecker.isAllowed(restrictionMode, url)
            }
    }

    fun isUrlOrIpAllowed(url: String?): Boolean {
            // Unlike isUrlAllowed, empty input is denied here. IP hosts are judged only by the IP
            // allow list, so they skip isUrlAllowed's exemptions and the access checker.
            if (url == null || url.isEmpty()) {
                return false
            }
            return if (isIP(url)) {
                isIPAllowed(url)
            } else {
                isUrlAllowed(url)
            }
    }


    fun removePrefix(host: String): String {
        return if (TextUtils.isEmpty(host)) {
            host
        } else {
            var withoutPrefix = host.lowercase(Locale.getDefault())
            if (withoutPrefix.startsWith("www.")) {
                withoutPrefix = withoutPrefix.substring("www.".length)
            }
            if (withoutPrefix.startsWith("m.")) {
                withoutPrefix = withoutPrefix.substring("m.".length)
            }
            withoutPrefix
        }
    }
}
