package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.JsResult

/*
* Event that corresponds to WebChromeClient::onJsConfirm
* */
class OnJsConfirm(url: String?, message: String?, result: JsResult): BaseJsEvent(url, message, null, result)
