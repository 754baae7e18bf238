/*
 * Turns WebView download callbacks into a download request: the URL may first be sanitized, is
 * then checked against the URL/IP allow rule, and, if allowed, is packed with the other callback
 * arguments into a DownloadDetails. That object is handed to DownloadHelper.handleDownload along
 * with the WebView and permission handler.
 */
package com.bradaria.websdk.download

import android.content.Context
import android.webkit.DownloadListener
import android.webkit.WebView
import com.lanrilor.proxy.utils.NonFqdnUtil
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.permissions.BrowserSdkPermissions
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import app.util.UrlUtils

private const val TAG = "BrowserSdkDownloadListener"

/**
 * DownloadListener class to handle download triggers
 */
class BrowserSdkDownloadListener(private val context: Context,
                                 private val webView: WebView,
                                 private val permissionHandler: BrowserSdkPermissions) : DownloadListener {

    override fun onDownloadStart(downloadUrl: String, userAgent: String, contentDisposition: String, mimetype: String,
                                 contentLength: Long) {
        // The URL is copied into a local var so that the sanitized form, when one is produced, is
        // the value both checked and forwarded, not the raw downloadUrl.
        var url = downloadUrl
        WebSdkLogger.v(TAG, "Download triggered. mimetype ${mimetype} contentLength $contentLength")
        if (NonFqdnUtil.shouldHandleNonFqdnBug(context)) {
            url = UrlUtils.sanitizeText(url)
        }

        //Check if url is allowed or not
        if (!BrowserSDKUrlUtility.isUrlOrIpAllowed(url)) {
            WebSdkLogger.d(TAG, "Download access check : URL is not allowed")
            // A disallowed URL ends here with only a debug log, so no DownloadDetails is built and
            // DownloadHelper is never reached.
            return
        }

        val downloadDetails = DownloadDetails()
        downloadDetails.url = url
        downloadDetails.userAgent = userAgent
        downloadDetails.contentDisposition = contentDisposition
        downloadDetails.mimeType = mimetype
        downloadDetails.contentLength = contentLength

        DownloadHelper.handleDownload(downloadDetails, webView, permissionHandler)
    }
}
