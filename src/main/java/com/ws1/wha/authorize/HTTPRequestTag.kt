/*
 * Shared string keys for the authorization requests: HTTP header names, OAuth form field names,
 * and the custom-scheme redirect URI sent as the redirect_uri value.
 */
package com.ws1.wha.authorize

// Headers and tags for the Authorization handling
object HTTPRequestTag {
    const val AUTHORIZATION = "Authorization"
    const val RETRY_AFTER = "Retry-After"
    const val USER_AGENT = "User-Agent"
    const val CONTENT_TYPE = "Content-Type"
    const val REDIRECT_URL = "awgb://oauth2"
    const val REFRESH_TOKEN = "refresh_token"
    const val CODE = "code"
    const val REDIRECT_URI = "redirect_uri"
    const val SCOPE = "scope"
    const val CLIENT_ID = "client_id"
    const val GRANT_TYPE = "grant_type"
    const val ACCEPT_ENCODING = "Accept-Encoding"
}
