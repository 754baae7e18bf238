/*
 * Handler contract taking CertData whose result type is Void, so it carries no value.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

interface BaseSdkCertManager: BaseWebViewClientHandler<CertData, Void>
