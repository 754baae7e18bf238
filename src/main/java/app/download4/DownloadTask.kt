/*
 * Runs one download as a background job: it shows a starting notification, opens the transfer,
 * fills in any missing directory, description and size from the response, and then streams the
 * body into an encrypted file in internal storage. On success the file is copied out, renamed to a
 * random UUID, and its download-store entry is updated. On failure or stop, the entry is removed
 * unless a listener accepts the failure. performDownload must run first, since it assigns
 * downloadNotification and mDownloadedFile, which every later method reads.
 */
package app.download4

import androidx.work.ListenableWorker
import app.browser.util2.EncryptedFileStore
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.download.DownloadResponse
import app.download.DownloadStore
import app.download.FileNameParser
import app.files.FileOperations
import app.files.FileOperationsFactory
import app.serial.FileUtils2
import app.settings.RatingPromptConfig
import app.state.AppState
import app.transfer.TransferObserver
import app.transfer.TransferSession
import app.callback3.WeakCallbackHolder
import com.lanrilor.browser.config.download.DownloadItem
import com.lanrilor.browser.config.download.DownloadUtility
import com.lanrilor.browser.config.download.task.common.DownloadStatus
import com.lanrilor.browser.enums.`EventConstants$ERatingPromptReset` as ERatingPromptReset
import com.lanrilor.crypto.openssl.EncryptedFileOutputStream
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.util.Date
import app.stream.StreamDownloader
import app.session.TransferSessionImpl
import app.download2.DownloadNotification
import app.http.ResponseUtils

/**
 * directory and description are mutable because applyResponseInfo fills them from response headers
 * when they arrive empty.
 */
internal class DownloadTask(
    var url: String,
    private var directory: String,
    private var description: String?,
    private var mimeType: String,
    private val controller: TransferObserver
) {

    //Registration tag for logging.
    private val logTag = LogTagBuilder.tagFor("DownloadTask")

    //totalBytes of data to be downloaded
    private var totalBytes = 0

    //Download notification instance.
    lateinit var downloadNotification: DownloadNotification

    /**
     * Set only after a successful copy in recordDownloadedFile; finishDownload auto-opens the file
     * only when this and destinationFile are both non-null.
     */
    private var fileName: String? = null

    //download start time.
    private var startTime = System.currentTimeMillis()
    private var fileManager: FileOperations = FileOperationsFactory.create()
    /**
     * Assigned by buildDownloadFileName; the early returns in performDownload happen before that,
     * so nothing on those paths may read it.
     */
    lateinit var mDownloadedFile: File
    /**
     * Stays null when the copy out of internal storage fails, leaving the failure branch of
     * finishDownload nothing to delete.
     */
    private var localFilePath: String? = null
    private var destinationFile: File? = null
    /**
     * The same session is used three ways: createTransfer opens the request, stop runs on cancel,
     * and start runs in performDownload's finally block.
     */
    private var downloader : TransferSession = TransferSessionImpl()

    companion object


    fun performDownload(): ListenableWorker.Result {
        // The notification is created first because cancelNotification and every progress update
        // use it, even on the early error return.
        temporaryDownloadProgress()

        WeakCallbackHolder.INSTANCE.notifyListener(-1, -1)

        // This must precede buildDownloadFileName so header-derived directory and description feed
        // the file name.
        val downloadInfo = fetchDownloadInfo()
        // The error return happens before createDownloadItem, so the store never gets an entry for
        // this attempt.
        if(downloadInfo.error != null){
            Logger2.logDebug(logTag, "error in starting downloads "+downloadInfo.error)
            cancelNotification()
            return ListenableWorker.Result.failure()
        }

        // Returning here skips the try block, so no file is deleted and finishDownload does not
        // run.
        if (controller.isStopped()) {
            Logger2.logDebug(logTag, "download stopped")
            return ListenableWorker.Result.failure()
        }
        buildDownloadFileName()

        var result = ListenableWorker.Result.success()

        //set default status and update in download store when finishing download.
        var status = DownloadStatus.DOWNLOAD_STATUS_FAILED

        //Add download item to the download store.
        val downloadItem = createDownloadItem()
        var buffer: BufferedInputStream? = null
        var outputStream: EncryptedFileOutputStream? = null
        try {
            val inputStream = downloadInfo.response?.entity?.content
            buffer = BufferedInputStream(inputStream)
            outputStream =
                EncryptedFileOutputStream(mDownloadedFile, EncryptedFileStore.getEncryptionKey())
            val mCurrentTime = System.currentTimeMillis()
            // Progress reporting and stop polling are passed as function references, so the copy
            // loop drives publishProgress and checks controller.isStopped itself.
            val downloadCount = StreamDownloader.download(
                buffer, outputStream, totalBytes, logTag, this::publishProgress, controller::isStopped)
            //update return code
            if (downloadCount == -1) {
                // A stop ends up CANCELLED: result becomes failure, status stays FAILED, and the
                // finally block turns it into CANCELLED because controller.isStopped is true.
                result = cancelDownload(buffer, outputStream, downloadInfo)
            } else {
                Logger2.logVerbose(
                    logTag,
                    "Time taken for download: " + (System.currentTimeMillis() - mCurrentTime)
                )
                // Both streams are closed before recordDownloadedFile so the encrypted file is
                // fully written before it is copied.
                outputStream.close()
                buffer.close()
                recordDownloadedFile(downloadItem)
                // The final 100% listener call comes here, after the copy, because publishProgress
                // skips the listener at 100.
                downloadNotification.updateProgress(100, downloadCount, totalBytes, mDownloadedFile)
                    ?.also{ controller.onStarted(it) }
                WeakCallbackHolder.INSTANCE.notifyListener(startTime, 100, downloadCount, totalBytes)

                status = DownloadStatus.DOWNLOAD_STATUS_SUCCESS
            }
        } catch (e: Exception) {
            Logger2.logErrorWithThrowable(
                logTag,
                "Unexpected Error during download",
                e
            )
            status = DownloadStatus.DOWNLOAD_STATUS_FAILED
            // runCatching keeps a second exception from a close call out of the catch block.
            runCatching { outputStream?.close() }
            runCatching { buffer?.close() }
            getTracker().resetCounter(ERatingPromptReset.DOWNLOAD_FAILED_RESET)

        } finally {
            //update download status in downloadStore and notify for status post.
            val finalStatus = if (controller.isStopped()) {
                DownloadStatus.DOWNLOAD_STATUS_CANCELLED
            } else {
                status
            }
            // The internal file is deleted on every path that entered the try block, including
            // success, after recordDownloadedFile has copied it.
            fileManager.delete(mDownloadedFile.path)
            Logger2.logVerbose(
                logTag,
                "Downloaded file deleted from internal memory."
            )
            finishDownload(finalStatus)
            // The response is consumed after finishDownload, once the file work is complete.
            downloadInfo.response?.run{
                ResponseUtils.consume(this)
            }
            // TransferSessionImpl.start releases the transfer's client; stop aborts the request.
            downloader.start()
        }
        return result
    }

    /**
     * Returns the response and, as a side effect, updates directory, description and totalBytes
     * from it.
     */
    fun fetchDownloadInfo() : DownloadResponse{
        return downloader.createTransfer(url, mimeType)
            .also { applyResponseInfo(it) }
    }

    /**
     * The copy goes to the downloads location, and the copy is then renamed to a random UUID. The
     * item keeps the readable fileName for display while filePath points to the renamed file, and
     * the update is matched by Date(startTime).
     */
    private fun recordDownloadedFile(downloadItem: DownloadItem) {
        localFilePath = EncryptedFileStore.copyToDownloads(mDownloadedFile.name)

        if(localFilePath != null){
            val localFile = File(localFilePath)
            fileName = localFile.name
            destinationFile = app.serial.FileUtils2.rename(localFile, app.serial.FileUtils2.randomUuid())
            fileManager.delete(mDownloadedFile.path)
            Logger2.logVerbose(
                logTag,
                "Downloaded file deleted from internal memory."
            )

            downloadItem.fileName = fileName as String
            downloadItem.progress = 100
            downloadItem.filePath = destinationFile?.absolutePath.toString()
            downloadItem.obfuscatedName = destinationFile?.name.toString()
            downloadItem.mimeType = description
            DownloadStore.getInstance()
                .updateDownload(Date(startTime), downloadItem)
        }
    }

    /**
     * The entry is deleted only when notifyListener returns false for the -2 call.
     */
    private fun recordFailure(){
        downloadNotification.showMessage(mDownloadedFile.name)
        if(!WeakCallbackHolder.INSTANCE.notifyListener(startTime, -2)){
            DownloadStore.getInstance()
                .deleteDownload(Date(startTime))
        }
    }

    /**
     * Directory and description are only filled when blank, but totalBytes is always overwritten
     * with contentLength.
     */
    private fun applyResponseInfo(downloadInfo : DownloadResponse){
        // Set the filename based on response header
        if(directory.isEmpty()){
            downloadInfo.contentDispositionFileName?.let { directory = it }
        }

        // set download mime type based on response header
        if(description.isNullOrEmpty()){
            downloadInfo.mMimeType?.let { description = it }
        }

        // set download size from response header
        totalBytes = downloadInfo.contentLength
    }

    /**
     * When initialProgress returns a non-null value, it is handed to controller.onStarted.
     */
    private fun temporaryDownloadProgress(){
        downloadNotification = DownloadNotification.create(startTime)
        downloadNotification.initialProgress()
            ?.also(controller::onStarted)
    }

    private fun cancelNotification(){
        //set title to null to cancel notification
        downloadNotification.setTitle(null)
        WeakCallbackHolder.INSTANCE.notifyListener(-1, -2)
    }

    private fun buildDownloadFileName(){
        mDownloadedFile = FileNameParser.buildFile(directory, url, description)
    }

    private fun getTracker() : RatingPromptConfig{
        return RatingPromptConfig.getInstance()
    }


    /**
     * This method will update the progress of the on going download.
     *
     * @param downloadCount
     * - Number of bytes been downloaded.
     */
    fun publishProgress(progress: Int, previousProgress: Int, downloadCount: Int) {
        // With a known size, updates are sent only when the percentage changes: with totalBytes
        // 1000, going from 41 to 42 notifies, while 42 to 42 does nothing. At 100 only the
        // notification is updated. With totalBytes 0, every call updates both the notification and
        // the listener.
        if (totalBytes != 0 && progress != previousProgress) {
            if (progress != 100) {
                WeakCallbackHolder.INSTANCE.notifyListener(startTime, progress, downloadCount, totalBytes)
            }
            downloadNotification.updateProgress(progress, downloadCount, totalBytes, mDownloadedFile)
                ?.also{ controller.onStarted(it) }
        } else if (totalBytes == 0) {
            downloadNotification.updateProgress(progress, downloadCount, totalBytes, mDownloadedFile)
                ?.also{ controller.onStarted(it) }
            WeakCallbackHolder.INSTANCE.notifyListener(startTime, progress, downloadCount, totalBytes)
        }
    }

    /**
     * This method will handles on download completed and notification progress update
     *
     * @param status
     * - Download status of task
     */
    fun finishDownload(status: DownloadStatus) {
        // performDownload's finally block passes CANCELLED whenever the controller is stopped,
        // overriding SUCCESS or FAILED.
        when (status) {
            DownloadStatus.DOWNLOAD_STATUS_SUCCESS -> {
                // Both values are null when the copy returned no path.
                if (destinationFile != null && fileName != null) {
                    DownloadUtility.autoOpenDownload(destinationFile!!.absolutePath, fileName!!, AppState.getInstance().getContext())
                }
                getTracker().setDownload(true)
                downloadNotification.showError(mDownloadedFile.path, mDownloadedFile.name)
            }
            DownloadStatus.DOWNLOAD_STATUS_FAILED -> {
                //TODO Handle the network error scenario
                localFilePath?.run{
                    fileManager.delete(File(this).path)
                    Logger2.logVerbose(
                        logTag,
                        "Deleting the local and the sdcard file(if any) if the download failed for some reason"
                    )
                }
                recordFailure()
            }
            // A cancel deletes no copied file, since cancelDownload runs before any copy.
            DownloadStatus.DOWNLOAD_STATUS_CANCELLED -> {
                recordFailure()
            }
        }
    }

    /**
     * This method will cancel the download process and delete the downloaded file.
     */
    @Throws(IOException::class)
    fun cancelDownload(inputStream : BufferedInputStream, outputStream: EncryptedFileOutputStream, responseHandler : DownloadResponse): ListenableWorker.Result {
        // Any IOException from these closes propagates into performDownload's catch block, which
        // marks the status FAILED.
        downloader.stop()
        outputStream.close()
        inputStream.close()
        responseHandler.response?.close()
        // This deletes the partial internal file; performDownload's finally block deletes the same
        // path again.
        fileManager.delete(mDownloadedFile.path)
        Logger2.logInfo(logTag, "Cancelled Download file deleted")
        return ListenableWorker.Result.failure()
    }

    /**
     * The empty path and 0 progress are placeholders that recordDownloadedFile overwrites on
     * success. This needs downloadNotification and mDownloadedFile already assigned.
     */
    fun createDownloadItem() : DownloadItem{
        return DownloadItem(
            this.startTime,
            this.mDownloadedFile.name,
            "",
            0,
            this.description,
            this.downloadNotification.key
        ).apply {
            DownloadStore.getInstance().addDownload(this)
        }
    }
}
