// Stand-in for the hub framework library (not served): the payload of a hub host's "WEB" message,
// asking the SDK for a web view.
package com.norderia.framework.webview

class WebViewDelegateRequest
