/*
 * Bundles a JS dialog's url, message, prompt default and JsResult callback.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.JsResult

data class JsAlertParams(val url: String?, val message: String?, val defaultValue: String?, val result: JsResult)
