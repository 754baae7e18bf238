package com.bradaria.websdk.webview.webviewclienthandlers

/**
 *  Handles sites whose SSL certificate is not trusted
 */
interface UntrustedSitesHandler : BaseWebViewClientHandler<UntrustedSiteData, Boolean>
