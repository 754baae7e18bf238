package app.bookmarks2

import android.webkit.HttpAuthHandler

/**
 * An HTTP authentication request of a page: the WebView's handler, the realm and the host asking.
 */
class AuthRequest(val handler: HttpAuthHandler, val realm: String?, val host: String)
