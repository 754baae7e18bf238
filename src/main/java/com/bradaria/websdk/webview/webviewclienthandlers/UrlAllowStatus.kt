/*
 * Outcomes of a URL check: allowed, or blocked as an IP or as a URL.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

enum class UrlAllowStatus {
    ALLOWED,
    IP_BLOCKED,
    URL_BLOCKED
}
