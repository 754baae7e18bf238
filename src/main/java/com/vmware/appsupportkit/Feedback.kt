/*
 * Gathers user feedback into a FeedbackModel. Log files and screenshot bitmaps are checked as they
 * are added. Later, suspend methods write the bitmaps as JPEG files under the app's files
 * directory and base64-encode images and logs into attachments. Screenshots go through two steps
 * in order: addScreenshot keeps bitmaps in memory, then saveAllAddedScreenshotsAsync writes them
 * to disk and records their paths in feedbackModel.images. updateScreenShot and updateLogFile then
 * read files by path and append attachments to feedbackModel.base64files. The model, the bitmap
 * list and the running log size are shared state across these calls.
 */
package com.vmware.appsupportkit

import android.graphics.Bitmap
import android.util.Base64
import com.vmware.appsupportkit.Exceptions.MaxFileSizeLimitException
import com.vmware.appsupportkit.Exceptions.MaxImageLimitException
import com.vmware.appsupportkit.Exceptions.MimeTypeNotSupportedException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

class Feedback {
    /**
     * Running byte total of accepted log files, checked against maxSupportedTotalLogFileSize on
     * each addLogFile.
     */
    private var totalLogFileSize: Long = 0

    /**
     * Feedback data model
     */
    internal var feedbackModel = FeedbackModel()
    private var images: ArrayList<Bitmap> = ArrayList()

    /**
     * Add app name and version
     * @param appName is the application name
     * @param appVersion is the application version
     */
    internal fun addAppInfo(appName: String, appVersion: String) {
        // Prefixes the platform, so appName "MyApp" becomes "Android_MyApp".
        this.feedbackModel.appName = "${platformType}_$appName"
        this.feedbackModel.appVersion = appVersion
    }

    /**
     * Add user email id
     * @param userEmail email id of user
     * @param subject Subject of the description
     */
    fun addUserInfo(userEmail: String?, subject: String?) {
        this.feedbackModel.senderEmail = userEmail ?: ""
        this.feedbackModel.subject = subject ?: ""
    }

    internal fun addPlatformLogIdInfo(platform: String, logId: String?) {
        // Joins the platform type and the given platform with a space, e.g. "Android 13".
        this.feedbackModel.platformVersion = "$platformType $platform"
        this.feedbackModel.logId = logId ?: ""
    }

    fun getLogSupportedMimeType() = supportedMimeType

    @Throws(MaxFileSizeLimitException::class, MimeTypeNotSupportedException::class, FileNotFoundException::class)
    fun addLogFile(logId: String?, path: String) {
        val logFile = File(path)
        if (!logFile.exists())
            throw FileNotFoundException()
        val type  = MimeType().getMimeTypeFromPath(path)
        // An unknown type gives null, which is not in the list, so the file is rejected.
        if (!supportedMimeType.contains(type))
            throw MimeTypeNotSupportedException("$type Not Supported")
        // The size is added before the check and subtracted again on failure, so rejected files
        // never count. With 3,000,000 bytes already held, a 200,000-byte file gives 3,200,000,
        // which exceeds 3,145,728, so the total is restored to 3,000,000 and the call throws.
        totalLogFileSize += logFile.length()
        if (totalLogFileSize > maxSupportedTotalLogFileSize) {
            totalLogFileSize -= logFile.length()
            throw MaxFileSizeLimitException("Max size limit $maxSupportedTotalLogFileSize Bytes")
        }
        val logFiles = FeedbackModel.LogFiles()
        logFiles.logPath = path
        logFiles.logId = logId ?: ""
        this.feedbackModel.logs.add(logFiles)
    }

    @Throws(MaxImageLimitException::class)
    fun addScreenshot(image: Bitmap) {
        // The check runs before adding, so the first three calls succeed and the fourth throws.
        if (images.size >= maxAllowedScreenShots)
            throw MaxImageLimitException("Maximum allowed number of screenshot(s) is $maxAllowedScreenShots")
        images.add(image)
    }

    internal suspend fun updateScreenShot(imagePath: String, imageUtil: ImageUtil) {
        println("THREADCHECK :: worker :: updateScreenShot: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        val imageBase64 = imageUtil.getCompressedImageAsync(imagePath)
        val attachment = FeedbackModel.Attachment()
        attachment.base64string = imageBase64
        attachment.contenttype = "image/jpg" //compression done will be jpg always
        this.feedbackModel.base64files.add(attachment)
    }

    internal suspend fun updateLogFile(path: String) {
        println("THREADCHECK :: worker :: updateLogFile: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        val attachment = FeedbackModel.Attachment()
        attachment.base64string = readLogFileAsync(path)
        // Falls back to a generic binary type when no MIME type can be derived from the path.
        attachment.contenttype = MimeType().getMimeTypeFromPath(path) ?: "application/octet-stream"
        this.feedbackModel.base64files.add(attachment)
    }

    private suspend fun readLogFileAsync(path: String): String {
        println("THREADCHECK :: worker :: readLogFileAsync: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        // Reads the whole file into memory before encoding it.
        val imageInBytes = File(path).readBytes()
        return Base64.encodeToString(imageInBytes, Base64.DEFAULT)
    }

    internal suspend fun saveAllAddedScreenshotsAsync() {
        for (bitmap in images) {
            // A random UUID serves as both the file name and the screenshot id, so repeated saves
            // do not overwrite earlier files.
            val filename = UUID.randomUUID().toString()
            val path = saveImageAsync(bitmap, filename)
            val screenshots = FeedbackModel.Screenshots()
            screenshots.screenShotId = filename
            screenshots.screenshotPath = path
            this.feedbackModel.images.add(screenshots)
        }
    }

    private suspend fun saveImageAsync(image: Bitmap, fileName: String): String {
        println("THREADCHECK :: worker :: saveImageAsync Bitmap: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")

        val file = getNewFileToSaveData(fileName, screenShotDir)
        val output = FileOutputStream(file.path)
        // JPEG at quality 100, matching the image/jpg type used for screenshot attachments.
        image.compress(Bitmap.CompressFormat.JPEG, 100, output)
        output.flush()
        output.close()
        return file.absolutePath
    }

    @Throws(IOException::class)
    internal suspend fun saveToFileAsync(inputStream: InputStream, fileName: String): String {
        println("THREADCHECK :: worker :: saveToFileAsync InputStream: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")

        val file = getNewFileToSaveData(fileName, screenShotDir)
        val outputStream = FileOutputStream(file.path)
        // use closes the output stream when the copy ends, even if it throws; the input stream is
        // left to the caller.
        outputStream.use { inputStream.copyTo(it) }
        return file.absolutePath
    }

    private fun getNewFileToSaveData(fileName: String, dirName: String): File {
        println("THREADCHECK :: worker :: getNewFileToSaveImage : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        // The directory sits under the application context's internal files directory.
        val storageDirectory: String = FeedbackService.appContext?.filesDir?.absolutePath + File.separator + dirName
        val dir = File(storageDirectory)
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs()
        }
        return File(dir, fileName)
    }

    fun returnImages(): ArrayList<Bitmap> {
        // Returns the held list itself, so changes made by the caller affect the bitmaps that will
        // be saved.
        return images
    }

    fun setBitmapImage(images: ArrayList<Bitmap>) {
        // The list is taken as is, without the three-screenshot count check that addScreenshot
        // applies.
        this.images = images
    }

    companion object {
        private var platformType = "Android"
        private const val screenShotDir = "appsupportkit1"
        private const val maxAllowedScreenShots = 3
        private val supportedMimeType = listOf("text/plain", "application/zip")
        /**
         * 3 * 1024 * 1024 = 3,145,728 bytes in total across all added log files.
         */
        private const val maxSupportedTotalLogFileSize = 3 * 1024 * 1024
    }
}
