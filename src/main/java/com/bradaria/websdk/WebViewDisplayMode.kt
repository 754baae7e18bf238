package com.bradaria.websdk

/**
 * Which version of a site the WebView asks for.
 */
enum class WebViewDisplayMode {
    MOBILE,
    DESKTOP
}
