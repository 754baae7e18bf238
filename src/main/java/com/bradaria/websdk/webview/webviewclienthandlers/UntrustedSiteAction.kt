/*
 * Lists the two actions an UntrustedSiteData value can carry.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

enum class UntrustedSiteAction {
    RESET_TRUST_CHOICE,
    HANDLE_UNTRUSTED_SITE
}
