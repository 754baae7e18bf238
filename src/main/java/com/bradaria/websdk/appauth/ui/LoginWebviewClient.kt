/*
 * Intercepts WebView navigations from either shouldOverrideUrlLoading overload, strips any query
 * from the URL and compares the rest with the redirect URI. On a match, the callback gets the full
 * URL as a Uri and the load is cancelled by returning true.
 */
package com.bradaria.websdk.appauth.ui

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.lanrilor.gateway.clients.AWWebViewClient

/**
 * WebView client that looks for redirects to the defined redirect URI,
 * notifying the given callback when such a redirect is observed.
 */
open class LoginWebviewClient(
    private val redirectUri: String,
    private val callback: AuthResponseCallback
) : AWWebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return internalShouldOverrideUrlLoading(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return internalShouldOverrideUrlLoading(request?.url?.toString())
    }

    private fun internalShouldOverrideUrlLoading(url: String?): Boolean {
        if (url.isNullOrBlank()) return false

        val queryIndex = url.indexOf('?')
        val deparameterizedUrl = when {
            queryIndex != -1 -> url.substring(0, queryIndex)
            else -> url
        }

        return when {
            matchesRedirectUri(deparameterizedUrl) -> {
                callback.onCompletion(Uri.parse(url))
                true
            }
            else -> false
        }
    }

    protected open fun matchesRedirectUri(deparameterizedUrl: String): Boolean {
        return when {
            TextUtils.equals(deparameterizedUrl, redirectUri) -> true
            redirectUri.endsWith("/") -> {
                return TextUtils.equals(deparameterizedUrl, redirectUri.removeSuffix("/"))
            }
            else -> false
        }
    }
}
