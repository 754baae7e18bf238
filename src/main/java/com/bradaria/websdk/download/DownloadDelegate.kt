package com.bradaria.websdk.download

/**
 * Interface to be implemented by the client app to receive the download details
 * like {@link url}/{@link mimeType}.
 *
 * With these details app can download the file to the desired location.
 */
interface DownloadDelegate {

    fun handleDownload(downloadDetails: DownloadDetails)
}
