package app.session

import app.browser.util2.HttpDownloader
import app.browser.util2.NetworkUtils
import app.download.DownloadResponse
import app.transfer.TransferSession
import com.lanrilor.browser.config.download.task.common.DownloadStatus
import cz.msebera.android.httpclient.HttpStatus
import cz.msebera.android.httpclient.impl.client.BasicCredentialsProvider
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient

/**
 * The HTTP side of one download: a client made for the url and user agent, the GET run through
 * HttpDownloader (proxy and host authentication), and the response's type, length and
 * Content-Disposition read into a DownloadResponse. stop aborts the request; start, called once the
 * transfer is over, releases the client.
 */
class TransferSessionImpl : TransferSession {

    private val httpDownloader = HttpDownloader()
    private var client: CloseableHttpClient? = null

    override fun start() {
        client?.close()
        client = null
    }

    override fun stop() {
        httpDownloader.cancel()
    }

    override fun createTransfer(urlString: String, userAgent: String): DownloadResponse {
        val credentialsProvider = BasicCredentialsProvider()
        val httpClient = NetworkUtils.INSTANCE.createHttpClient(urlString, userAgent, credentialsProvider)
        client = httpClient
        val response = httpDownloader.execute(urlString, credentialsProvider, httpClient, null)
            ?: return DownloadResponse(error = DownloadStatus.DOWNLOAD_STATUS_FAILED)
        if (response.statusLine.statusCode != HttpStatus.SC_OK) {
            response.close()
            return DownloadResponse(error = DownloadStatus.DOWNLOAD_STATUS_FAILED)
        }
        val entity = response.entity
        return DownloadResponse(
            mMimeType = entity?.contentType?.value,
            contentDispositionFileName = response.getFirstHeader("Content-Disposition")?.value,
            // An unknown length (-1) is kept as 0, which the download reads as unknown.
            contentLength = (entity?.contentLength ?: 0L).coerceAtLeast(0L).toInt(),
            response = response
        )
    }
}
