package com.bradaria.websdk.webview.webchromeclienthandlers

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/**
 * Data class holding the necessary parameters to show a file chooser
 */
data class ShowFileChooserParams(val callback: ValueCallback<Array<Uri>>, val params: WebChromeClient.FileChooserParams)
