package app.download

import com.lanrilor.browser.config.download.task.common.DownloadStatus

import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse

/**
 * As a data class, equals, hashCode and copy cover every field, including response. An unset
 * contentLength reads as 0.
 */
data class DownloadResponse (
        //Stores the error status of the download
        val error: DownloadStatus?=null,
        //Stores the mimetype of the downloaded file
        var mMimeType: String?=null,
        //Stores the contentDispositionFileName of the downloaded file
        var contentDispositionFileName: String?=null,
        //Stores the content length of the downloaded file
        var contentLength: Int=0,
    //Store the response of CloseableHttpResponse class
    var response: CloseableHttpResponse?=null
)
