package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.JsResult

/*
* Event that corresponds to WebChromeClient::onJsPrompt
* */
class OnJsPrompt(url: String?, message: String?, defaultValue: String?, result: JsResult):
        BaseJsEvent(url, message, defaultValue, result)
