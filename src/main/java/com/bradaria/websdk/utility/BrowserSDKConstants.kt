/*
 * Holds URL schemes, network labels and user-agent helpers; getDeskTopUserAgent builds its result
 * from webviewDefaultUserAgent, so that field must be assigned first.
 */
package com.bradaria.websdk.utility

/**
 * An object that contains BrowserSDK constants.
 */
object BrowserSDKConstants {
    const val URL_BLOCKED = "http://AWB-Blocked.url/"
    const val WIFI = "Wi-Fi"
    const val CELLULAR = "Cellular"
    const val FTP_URL_SCHEME_WITH_COLON_SLASH = "ftp://"
    const val FTPS_URL_SCHEME_WITH_COLON_SLASH = "ftps://"
    const val HTTP_URL_SCHEME = "http"
    const val HTTPS_URL_SCHEME = "https"
    const val HTTP_URL_SCHEME_WITH_COLON_SLASH = "$HTTP_URL_SCHEME://"
    const val HTTPS_URL_SCHEME_WITH_COLON_SLASH = "$HTTPS_URL_SCHEME://"
    private const val DESKTOP_USER_AGENT_PREFIX = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit"
    const val AWBS_URL_SCHEME = "awbs"
    const val AWB_URL_SCHEME = "awb"
    const val AWBFS_URL_SCHEME = "awbfs"
    const val AWBF_URL_SCHEME = "awbf"
    const val BLOB_URL_SCHEME = "blob"
    const val DATA_URL_SCHEME = "data"
    const val ABOUT_BLANK = "about:blank"

    /**
     * While this stays empty, the desktop user agent is just the fixed prefix.
     */
    var webviewDefaultUserAgent = ""

    /**
     * BrowserSDKVersion is the version string of WebSDK
     */
    private val browserSDKVersion = " (WebSDK v${"25.07".removeSuffix("-SNAPSHOT")})"

    fun getBrowserSDKVersion(): String {
        return browserSDKVersion
    }

    /**
     * Appends what follows the first AppleWebKit in the default agent, minus "; wv" and "Mobile ",
     * so "…AppleWebKit/537.36 (KHTML) Mobile Safari" gives the prefix plus "/537.36 (KHTML)
     * Safari"; an agent without AppleWebKit is appended whole.
     */
    fun getDeskTopUserAgent(): String {
        return StringBuilder(DESKTOP_USER_AGENT_PREFIX).append(
            webviewDefaultUserAgent
                .substringAfter("AppleWebKit")
                .replace("; wv", "")
                .replace("Mobile ", "")
        ).toString()
    }
}
