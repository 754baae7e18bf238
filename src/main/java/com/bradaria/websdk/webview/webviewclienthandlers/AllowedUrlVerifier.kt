/*
 * Handler contract that takes AllowedUrlData and yields a UrlAllowStatus result.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

interface AllowedUrlVerifier: BaseWebViewClientHandler<AllowedUrlData, UrlAllowStatus>
