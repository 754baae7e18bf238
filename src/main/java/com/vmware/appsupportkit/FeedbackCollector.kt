/*
 * Builds a user feedback report in a FeedbackModel: app and platform labels, contact text, up to
 * three screenshot bitmaps, and log files capped at 3145728 bytes in total. Screenshots stay in
 * memory until saveScreenshotsAsync writes each one as a JPEG under the app's files directory and
 * records its path. updateLogFile and updateScreenShot turn file paths into attachments that hold
 * the encoded content. The size counter and bitmap list are never reset here, so both limits apply
 * for the collector's whole life.
 */
package com.vmware.appsupportkit

import android.graphics.Bitmap
import android.util.Base64
import com.vmware.appsupportkit.exceptions.MaxFileSizeLimitException
import com.vmware.appsupportkit.exceptions.MaxImageLimitException
import com.vmware.appsupportkit.exceptions.MimeTypeNotSupportedException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import app.feedback.BitmapCompressor
import app.feedback.FeedbackManager
import app.feedback.MimeTypeResolver

class FeedbackCollector {
    companion object {
        /**
         * Only these MIME types pass addLogFile; any other type, including a null result from the
         * resolver, is rejected.
         */
        private val allowedMimeTypes = listOf("text/plain", "application/zip")
        private val platformName = "Android"
    }

    private val screenshotBitmaps = ArrayList<Bitmap>()
    /**
     * Running byte total of accepted log files, checked against the 3145728-byte (3 × 1024 × 1024)
     * limit.
     */
    private var totalSize: Long = 0
    var feedbackModel = FeedbackModel()

    /**
     * Set app information
     * @param [appName] Name of the application
     * @param [appVersion] Version of the application
     */
    fun setAppInfo(appName: String, appVersion: String) {
        // Example: appName "Mail" gives deviceInfo "Android_Mail"; the app version goes into the
        // osVersion field.
        feedbackModel.deviceInfo = platformName + "_" + appName
        feedbackModel.osVersion = appVersion
    }

    /**
     * Add log file
     * @param [path] Path of the file to attach.
     * @param [name] name of the file.
     */
    @Throws(MaxFileSizeLimitException::class, MimeTypeNotSupportedException::class, FileNotFoundException::class)
    fun addLogFile(name: String?, path: String) {
        val f = File(path)
        if(!f.exists()) throw FileNotFoundException()
        val mimeType = MimeTypeResolver().mimeTypeForPath(path)
        // The type is checked before any size is counted, so a rejected type leaves totalSize
        // unchanged.
        if(!allowedMimeTypes.contains(mimeType)) throw MimeTypeNotSupportedException("$mimeType Not Supported")
        totalSize += f.length()
        // The length is added first and rolled back on overflow, so a rejected file does not
        // count. For example, a total of 3,000,000 plus a 200,000-byte file gives 3,200,000, which
        // is over 3145728, so the total returns to 3,000,000 and the call throws. A total of
        // exactly 3145728 is still accepted.
        if(totalSize > 3145728) {
            totalSize -= f.length()
            throw MaxFileSizeLimitException("Max size limit 3145728 Bytes")

        }
        val logFile = FeedbackModel.LogFiles()
        logFile.path = path
        // Only the path and name are stored; the file's content is not read here.
        logFile.name = name?:""
        feedbackModel.logFiles.add(logFile)
    }

    fun setPlatformInfo(platform:String,appId:String?){
        // Example: platform "tablet" gives buildNumber "Android tablet"; a null appId becomes an
        // empty string.
        feedbackModel.buildNumber = "$platformName $platform"
        feedbackModel.appId = appId?:""
    }
    /**
     * Add image
     * @param [image] Bitmap of the Screenshot.
     *
     */
    @Throws(MaxImageLimitException::class)
    fun addScreenshot(image: Bitmap) {
        // The count is checked before adding, so the first three calls succeed and a fourth
        // throws.
        if(screenshotBitmaps.size >= 3) throw MaxImageLimitException("Maximum allowed number of screenshot(s) is 3")
        screenshotBitmaps.add(image)
    }

    /**
     * Add description
     * @param sender Sender of the description
     * @param description Description
     */
    fun setContactInfo(sender: String?, description: String?) {
        feedbackModel.sender = sender ?: ""
        feedbackModel.description = description ?: ""
    }

    private fun getNewFileToSaveImage(fileName: String, dir:String): File {
        println("THREADCHECK :: worker :: getNewFileToSaveImage : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        //#region finding FilePath and Create new file to save
        val baseAppDir = FeedbackManager.getAppContext()?.filesDir?.absolutePath
        // The folder is the given subdirectory under filesDir, and mkdirs creates any missing
        // parents. The returned File only exists once a stream opens it.
        val appsupportkitDir = File(baseAppDir + File.separator + dir)

        if (!appsupportkitDir.exists()) {
            appsupportkitDir.mkdirs()
        }

        return File(appsupportkitDir, fileName)
        //#endregion
    }

    private suspend fun readLogFileAsBase64(path: String): String {
        println("THREADCHECK :: worker :: readLogFileAsync: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        return Base64.encodeToString(
                File(path).readBytes(),
                Base64.DEFAULT
        )
    }

    suspend fun saveScreenshotsAsync(){
        // Every stored bitmap is written again on each call under a new UUID name and appended to
        // screenshots, so a second call duplicates the entries.
        for (bitmap in screenshotBitmaps) {
            val fileName = UUID.randomUUID().toString()
            val path = saveImageAsync(bitmap = bitmap, fileName = fileName)
            val screenshot = FeedbackModel.Screenshots()
            screenshot.name = fileName
            screenshot.path = path
            feedbackModel.screenshots.add(screenshot)
        }
    }

    private suspend fun saveImageAsync(bitmap: Bitmap, fileName: String): String {
        println("THREADCHECK :: worker :: saveImageAsync Bitmap: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        //#region Saving
        val file = getNewFileToSaveImage(fileName,"appsupportkit1")
        val out = FileOutputStream(file.path)
        // The image is written as a JPEG at quality 100, and the stream is flushed and closed
        // before the path is returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
        out.close()

        return file.absolutePath
        //#endregion
    }

    @Throws(IOException::class)
    suspend fun saveToFileAsync(stream: InputStream, fileName: String): String {
        println("THREADCHECK :: worker :: saveToFileAsync InputStream: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        val file = getNewFileToSaveImage(fileName,"appsupportkit1")
        // A file with the same name in appsupportkit1 is overwritten. use closes the output
        // stream; the input stream stays open for the caller to close.
        FileOutputStream(file.path).use { out ->
            stream.copyTo(out)
        }

        return file.absolutePath
    }


    suspend fun updateLogFile(logFilePath:String){
        println("THREADCHECK :: worker :: updateLogFile: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        // The whole file is read into memory and then Base64-encoded with the line breaks that
        // Base64.DEFAULT adds.
        val base64 = readLogFileAsBase64(logFilePath)
        val logAttachment = FeedbackModel.Attachment()
        // The attachment's filePath holds the Base64 text and its fileName holds the MIME type,
        // with application/octet-stream used when the type is unresolved.
        logAttachment.filePath = base64
        val mimeType = MimeTypeResolver().mimeTypeForPath(logFilePath)
        logAttachment.fileName = mimeType?:"application/octet-stream"
        feedbackModel.attachments.add(logAttachment)
    }

    suspend fun updateScreenShot(path: String,bitmapCompressor: BitmapCompressor){
        println("THREADCHECK :: worker :: updateScreenShot: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        // compressImage's result becomes the attachment's filePath, and fileName is always the
        // fixed type image/jpg.
        val compress = bitmapCompressor.compressImage(path)
        val screenshotAttachment = FeedbackModel.Attachment()
        screenshotAttachment.filePath = compress
        screenshotAttachment.fileName = "image/jpg"
        feedbackModel.attachments.add(screenshotAttachment)
    }

}
