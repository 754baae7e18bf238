/*
 * Holds one serializable download record, built either for a download in progress or from a stored
 * row. The first constructor takes a progress value and a notification id and leaves id and
 * accessTime at 0. The second, used by fromCursor, sets progress to -1 and leaves notificationId
 * at 0 and mimeType null. fileSize and getFormattedSize read the file on disk at each call rather
 * than storing a size.
 */
package com.lanrilor.browser.config.download

import android.content.Context
import android.database.Cursor
import android.text.format.Formatter
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import java.io.File
import java.io.Serializable

class DownloadItem : Serializable {

    /**
     * Only the row constructor sets this; items from the first constructor keep 0.
     */
    private var id: Long = 0
    var timestamp: Long
    var fileName: String
    var filePath: String
    var accessTime: Long // Last Accessed
        private set
    var progress: Int = 0
    var mimeType: String? = null
    var notificationId = 0
        private set

    var obfuscatedName: String

    constructor(
        milliSeconds: Long,
        fileName: String,
        filePath: String,
        progress: Int,
        mimeType: String?,
        downloadProgressNotificationId: Int
    ) {
        obfuscatedName = ""
        timestamp = milliSeconds
        this.fileName = fileName
        this.filePath = filePath
        accessTime = 0
        this.progress = progress
        this.mimeType = mimeType
        notificationId = downloadProgressNotificationId
    }

    /**
     * Constructor used by the cursor conversion to turn a stored row into a Download Item
     */
    constructor(
        id: Long,
        milliSeconds: Long,
        fileName: String,
        filePath: String,
        accessTime: Long,
        obfuscatedFileName: String
    ){
        // Stored rows carry no progress value, so -1 is set in its place.
        progress = -1
        this.id = id
        timestamp = milliSeconds
        this.fileName = fileName
        this.filePath = filePath
        this.accessTime = accessTime
        obfuscatedName = obfuscatedFileName
    }

    /**
     * A missing file yields 0 rather than an error, so a deleted download reports size 0.
     */
    val fileSize: Long
        get() {
            val file = File(filePath)
            return if (file.exists()) {
                file.length()
            } else 0L
        }

    fun getFormattedSize(context: Context?): String? {
        return Formatter.formatShortFileSize(context, fileSize)
    }

    fun updateAccessTime() {
        accessTime = System.currentTimeMillis()
    }

    override fun toString(): String {
        return "$fileName @ $timestamp in $filePath"
    }

    companion object {
        private const val serialVersionUID: Long = -4937020682353356229L
        private val TAG = LogTagBuilder.tagFor("DownloadItem")

        @JvmStatic
        fun fromCursor(cursor: Cursor): DownloadItem {
            // Columns are read by position: 0 id, 1 timestamp, 2 name, 3 path, 4 access time, 5
            // the last constructor string. Columns 1 and 4 hold numbers as text, so "42" becomes
            // 42L, and non-numeric text makes toLong throw NumberFormatException.
            val downloadItem = DownloadItem(
                cursor.getLong(0),
                cursor.getString(1).toLong(),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4).toLong()
                , cursor.getString(5)
            )
            Logger2.logVerbose(
                TAG,
                "Converting cursor to Download Entry "
            )
            return downloadItem
        }
    }
}
