/*
 * Keeps rotating, time-stamped log files in one folder and prunes them by count and age. The
 * writable file is named "<start>_active.txt". moveToNext renames it to "<start>_<end>.txt", opens
 * a fresh active file through getFile, then deletes archives that ended before
 * getDiscardBeforeTime. currentFile is shared state: getFile and getDirectory set it, and
 * hasPending and moveToNext read it, so one of the setters must run before size checks or rotation
 * act on anything. Time-range requests select archives through listFilesInRange, which skips the
 * active file and any name parseFileRange cannot read.
 */
package com.lanrilor.log

import android.util.Log

import app.logging2.BaseSchema
import app.logging2.RetentionSchema

import app.sync2.SyncSource

import app.util.Logger2

import java.io.File
import java.io.IOException

open class TimeBasedLogHandler(schema: RetentionSchema) : SyncSource {
    companion object {
        private const val TAG = "TSBHandler"
    }
    /**
     * Null until getFile or getDirectory sets it; while it is null, hasPending returns false and
     * moveToNext archives nothing.
     */
    private var currentFile: File? = null
    private var schema = schema
    /**
     * Taken from the constructor's schema only; setSchema and enqueue replace the schema but never
     * move this directory.
     */
    private val logDirectory = File(schema.folderPath)

    @Throws(IOException::class)
    override fun getFile(): File? {
        val filename = "${currentTimestamp()}_active.txt"
        val file = File(logDirectory, filename)
        // An existing file with this name is reused; if it cannot be created, the caller gets null
        // and currentFile keeps its previous value.
        val created = if (file.exists()) true else file.createNewFile()
        if (!created) return null
        currentFile = file
        return file
    }


    /**
     * Returns the later of two cutoffs. Count cutoff: with maxFiles=2 and five names, 4 > 2, so
     * after a descending sort index 0 is the active file, indexes 1 and 2 stay, and the end time
     * of index 3 becomes the cutoff. Age cutoff: the current time minus maxAge.
     */
    open fun getDiscardBeforeTime(): Long {
        val files = logDirectory.list()
        val oldestToEliminate = if (files.isNullOrEmpty() || files.size - 1 <= getState().maxFiles) {
            0L
        } else {
            // Newest first: the active file, then the maxFiles archives that stay.
            files.sortDescending()
            // The string sort matches numeric order only while timestamps share a digit count; an
            // unreadable name at this index gives -1, so the age cutoff wins.
            val oldestFileIndex = getState().maxFiles + 1
            parseFileRange(files[oldestFileIndex]).second
        }
        val maxAgeInMillis = System.currentTimeMillis() - getState().maxAge

        return if (oldestToEliminate > maxAgeInMillis) oldestToEliminate else maxAgeInMillis
    }

    /**
     * For example, "1000_4000.txt" gives (1000, 4000). An active name fails to parse "active", so
     * it ends in the catch as (-1, -1), like any other malformed name.
     */
    private fun parseFileRange(fileName: String): Pair<Long, Long> {
        return try {
            val parts = fileName.replace(".txt", "").split("_")
            if (parts[1].contains("_active.txt")) Pair(parts[0].toLong(), -1L)
            else Pair(parts[0].toLong(), parts[1].toLong())
        } catch (e: Exception) {
            Pair(-1L, -1L)
        }
    }

    override fun getState(): RetentionSchema = schema

    override fun isEnabled(): Boolean {
        val isCreated =
            if (logDirectory.exists() || logDirectory.mkdirs()) true
            else false

        Logger2.info(TAG, "file created or existed $isCreated")
        return isCreated
    }

    /**
     * Deletes every entry in the folder, the active file included, and returns true only if each
     * delete succeeded.
     */
    override fun isComplete(): Boolean {
        Logger2.warn(TAG, "discarding all files")
        var isDeleted = true
        val files = logDirectory.listFiles()
        files.forEach {
            val isDone = it.delete()
            isDeleted = isDeleted && isDone
        }
        return isDeleted
    }

    /**
     * Picks the first name ending in "_active.txt" as currentFile, or clears currentFile when
     * there is none.
     */
    override fun getDirectory(): File? {
        Log.i(TAG, "getactiveFile")
        val activeFile =
            logDirectory.list()?.firstOrNull { it.endsWith("_active.txt") }
        val activeFileUri =
            if (activeFile.isNullOrBlank())
                null
            else
                File(logDirectory, activeFile)
        currentFile = activeFileUri
        return currentFile
    }


    /**
     * Return the files matching the time range request
     */
    override fun getEntries(logRequest: LogRequest): List<String>? {
        // Any LogRequest other than TimeRangeRequest fails this cast with ClassCastException.
        return listFilesInRange(logRequest as LogRequest.TimeRangeRequest)
    }

    /**
     * Check if the current file plus the buffer size reaches the maximum file size
     */
    override fun hasPending(): Boolean = currentFile?.length()?.plus(getState().bufferSize)
        ?.let { pendingSize -> pendingSize >= getState().maxFileSize }
        ?: false

    /**
     * Returns true only if every selected file was deleted; an empty folder gives null from
     * listFilesInRange and counts as success.
     */
    open fun discardBatch(logRequest: LogRequest): Boolean {
        val filesToDiscard = listFilesInRange(logRequest as LogRequest.TimeRangeRequest)
        Logger2.debug(TAG, "discard files count ${filesToDiscard?.size}")
        return filesToDiscard?.let { discardFileList ->
            try {
                var isDeleted = true
                discardFileList.forEach {
                    val isDone = File(it).delete()
                    isDeleted = isDeleted && isDone
                    Log.i(TAG, "deletion successful for file $it ? $isDeleted ")
                }
                return@let isDeleted
            } catch (e: IOException) {
                Logger2.error(TAG, "error discarding batch: ", e)
                false
            }
        } ?: return true
    }

    /**
     * Returns full paths, or null for an empty or unlisted folder. With start=0 and end=5000,
     * "1000_4000.txt" matches and "4500_6000.txt" does not. When both bounds are set, only the
     * file's start is tested, as start <= first < end.
     */
    private fun listFilesInRange(
        timeLog: LogRequest.TimeRangeRequest?
    ): List<String>? {
        val files = logDirectory.list()
        Logger2.debug(TAG, "time based files from folder $logDirectory ${files?.size}")
        val fileUris = logDirectory.list() ?: arrayOf()
        if (fileUris.isEmpty()) return null
        val filesToDiscard = mutableListOf<String>()
        fileUris.forEach {
            //ignore if file is active for writing
            if (!it.contains("_active.txt")) {
                val range = parseFileRange(it)
                if (range.first != -1L && range.second != -1L) {
                    val include = when {
                        timeLog?.start == 0L -> //if start isn't defined, files decide by end only
                            range.second <= timeLog.end

                        timeLog!!.end == 0L -> //if end isn't defined, files decide by start only
                            range.first >= timeLog.start

                        else ->
                            range.first >= timeLog.start //both can be defined at the same time too
                                && range.first < timeLog.end
                    }
                    if (include) {
                        filesToDiscard.add(it)
                    }
                }
            }
        }
        return filesToDiscard.map {
            logDirectory.path + File.separator + it
        }
    }

    /**
     * Convert current active file to final format and
     * delete old files from folder
     */
    @Throws(IOException::class)
    override fun moveToNext(): String? {
        // If archiving yields null, the && short-circuit skips getFile, so no new active file is
        // made and nothing is pruned.
        val activeFileUri = archiveActiveFile(currentFile)
        //final file uri will differ from active Uri in name after renaming
        if (activeFileUri != null && getFile() != null) {
            // start=0 selects by end time alone, so every archive ending at or before the cutoff
            // is deleted.
            discardBatch(
                LogRequest.TimeRangeRequest(
                    start = 0,
                    end = getDiscardBeforeTime()
                )
            )
        }
        return activeFileUri
    }

    /**
     * Renames the file to "<start>_<now>.txt", the form parseFileRange reads. A failed rename
     * leaves the target missing, and its length reads 0, so this returns null just as it does for
     * an empty file.
     */
    private fun archiveActiveFile(activeFile: File?): String? {
        Logger2.info(TAG, " close current file ")
        val finalFuri = activeFile?.let {
            // This return leaves archiveActiveFile itself, not only the let block.
            if (it.exists().not()) return null
            val destinationFileUri = File(
                activeFile.absolutePath.replace(
                    "_active.txt",
                    "_${System.currentTimeMillis()}.txt"
                )
            )
            val isRenamed = activeFile.renameTo(destinationFileUri)
            //if the file is empty, delete it
            return@let if (destinationFileUri.length() == 0L) {
                destinationFileUri.delete()
                Logger2.info(TAG, "deleted file")
                null
            } else {
                Logger2.info(
                    TAG,
                    "destibnation file ${destinationFileUri.path} renamed $isRenamed"
                )
                destinationFileUri.path
            }
        }
        return finalFuri
    }

    private fun currentTimestamp() = System.currentTimeMillis().toString()

    open fun setSchema(newSchema: RetentionSchema) {
        schema = newSchema
    }

    /**
     * A schema of another type is rebuilt from its folderPath alone. Returns false and keeps the
     * current schema when the two are equal, or true after replacing it.
     */
    override fun enqueue(newSchema: BaseSchema): Boolean {
        val nSchema = if (newSchema is RetentionSchema) newSchema
        else RetentionSchema(newSchema.folderPath)
        if (nSchema == getState()) {
            Log.i(TAG, "Schemas are same")
            return false
        }
        setSchema(nSchema)
        return true
    }
}
