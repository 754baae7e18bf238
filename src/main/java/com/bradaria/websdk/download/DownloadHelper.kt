package com.bradaria.websdk.download

import android.net.Uri
import android.util.Base64
import android.webkit.WebView
import android.widget.Toast
import app.browser.util2.BlobJavaScriptInterface2
import com.bradaria.websdk.R
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.permissions.BrowserSdkPermissionHelper
import com.bradaria.websdk.permissions.BrowserSdkPermissions
import com.lanrilor.browser.config.download.DownloadUtility
import org.apache.commons.lang3.StringUtils

/**
 * Singleton to handle the download trigger
 *
 * The method {@link handleDownload} should be called from the onDownloadStart in DownloadListener
 * passing the corresponding details i.e. url/mimetype
 *
 * This class will check whether a {@link DownloadDelegate} has been registered by the app to receive
 * download requests. If not it will notify the user via a toast.
 *
 * If there is a registered DownloadDelegate the request will be handled as below:
 *
 * if download is data: the data is decoded and passed to the app.
 *
 * if download is blob: the blob url is converted to a base64 string using the javascript bridge.
 *
 * otherwise the download details are delegated to the app.
 *
 */
object DownloadHelper {

    private const val TAG = "DownloadHelper"
    private var downloadDelegate: DownloadDelegate? = null
    /**
     * Function to file download request for data-uri
     *
     * @param downloadUrl Complete Download url
     *
     * @return byte array of download file
     */
    private fun handleDataDownload(downloadUrl: String): ByteArray {
        val header = StringUtils.substringBefore(downloadUrl, ",")
        val urlWithoutPrefix = StringUtils.substringAfter(downloadUrl, ",")
        return if (header.endsWith(";base64", ignoreCase = true)) Base64.decode(urlWithoutPrefix, Base64.NO_WRAP) else Uri.decode(urlWithoutPrefix).toByteArray()
    }

    /**
     * Function to handle file download request from the download listener
     *
     * @param downloadDetails download details
     * @param webView reference to webview
     * @param permissionHandler handles storage permission checks
     */
    internal fun handleDownload(downloadDetails: DownloadDetails, webView: WebView, permissionHandler: BrowserSdkPermissions) {
        val delegate = downloadDelegate
        if (delegate != null) {

            // data-uri .
            if (downloadDetails.url.startsWith("data:")) {
                downloadDetails.downloadData = handleDataDownload(downloadDetails.url)
                downloadDetails.mimeType = if (downloadDetails.mimeType.isEmpty()) DownloadUtility.parseMimeType(downloadDetails.url).orEmpty() else downloadDetails.mimeType
                BrowserSdkPermissionHelper(permissionHandler).handleStoragePermissionForDownload(downloadDetails, delegate)
            } else if(downloadDetails.url.startsWith("blob")) {
                // blob-uri .
                webView.loadUrl(BlobJavaScriptInterface2.buildBlobScript(downloadDetails.url))
            } else {
                WebSdkLogger.d(TAG, "delegate download to app")
                downloadDetails.mimeType = if (downloadDetails.mimeType.isEmpty()) DownloadUtility.getMimeTypeFromUrl(downloadDetails.url).orEmpty() else downloadDetails.mimeType
                BrowserSdkPermissionHelper(permissionHandler).handleStoragePermissionForDownload(downloadDetails, delegate)
            }
        } else {
            WebSdkLogger.w(TAG, "No download delegate registered by app")
            Toast.makeText(webView.context, webView.context.getString(R.string.toast_download_not_handled_by_app), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Registers the given delegate for receiving download.
     *
     * @param delegate the delegate to register.
     *
     *
     */
    fun registerForDownload(delegate: DownloadDelegate) {
        this.downloadDelegate = delegate
    }

    internal fun resetDelegate() {
        this.downloadDelegate = null
    }
}
