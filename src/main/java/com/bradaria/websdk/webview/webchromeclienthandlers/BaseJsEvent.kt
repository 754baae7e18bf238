package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.JsResult

/*
* All JavaScript APIs are related to an alert but has different underlying params
* */
abstract class BaseJsEvent(
        private val url: String?,
        private val message: String?,
        private val defaultValue: String? = null,
        private val result: JsResult
): WebChromeClientEvent<JsAlertParams> {
    /**
     * Builds new params on each call; defaultValue is null for alert and confirm events.
     */
    override fun getData(): JsAlertParams? {
        return JsAlertParams(url, message, defaultValue, result)
    }
}
