/*
 * Bridges a WebView page and the app for blob downloads: buildBlobScript builds a javascript: URL
 * from a raw script resource, and the two annotated methods are callbacks that page script can
 * invoke once this object is exposed to the WebView. Base64 data goes to a DownloadBlobTask; an
 * error shows a toast.
 */
package app.browser.util2

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast
import app.download4.DownloadBlobTask
import app.state.AppState
import com.lanrilor.browser.R

class BlobJavaScriptInterface2(private val context: Context) {

    @JavascriptInterface
    fun errorBlobDownload() {
        Logger2.logDebug(TAG, "error blob download")
        Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun getBase64FromBlobData(base64Data: String) {
        Logger2.logDebug(TAG, "java script call back called")
        downloadBlob(base64Data)
    }

    private fun downloadBlob(base64Data: String) {
        val downloadBlobTask = DownloadBlobTask.create(base64Data, null)
        downloadBlobTask.download()
    }

    companion object {
        private val TAG = "BlobJavaScriptInterface"

        fun buildBlobScript(url: String): String{
            Logger2.logDebug(tag, "getJavaScriptForBlobUrl " + url)
            val buildBlobScript: String
            // Only URLs starting with "blob" get the resource script, with every %blobUrl%
            // placeholder replaced by the url; for example, blob:x yields javascript: followed by
            // the script text with blob:x inlined. Any other URL gets a script that only logs to
            // the console.
            if (url.startsWith("blob")) {
                //here we inject JavaScript function to GET the Blob data
                val inputStream = AppState.getInstance().context.resources.openRawResource(R.raw.blobjavascriptrequest)
                buildBlobScript =
                    "javascript:" + inputStream.bufferedReader().use { it.readText() }.replace("%blobUrl%", url)
            } else {
                buildBlobScript = "javascript: console.log('It is not a Blob URL');"
            }

            return buildBlobScript
        }

        val tag: String
            get() = TAG
    }
}
