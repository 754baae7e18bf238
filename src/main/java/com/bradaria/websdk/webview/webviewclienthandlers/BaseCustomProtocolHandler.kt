/*
 * Handler contract that takes CustomProtocolData and yields a Boolean result.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

interface BaseCustomProtocolHandler: BaseWebViewClientHandler<CustomProtocolData, Boolean>
