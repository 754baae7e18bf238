/*
 * Handler contract that takes CertTrustData and yields a Boolean result.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

interface CertTrustVerifier: BaseWebViewClientHandler<CertTrustData, Boolean>
