/*
 * Handler contract that takes CustomErrorData and yields a Boolean result.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

interface CustomErrorHandler: BaseWebViewClientHandler<CustomErrorData, Boolean>
