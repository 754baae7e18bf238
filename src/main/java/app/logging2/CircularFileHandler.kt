package app.logging2

import app.sync2.SyncSource
import app.util.LogUtils
import app.util.Logger2
import com.lanrilor.log.LogRequest
import java.io.File
import java.io.IOException

/**
 * Class to manage base configuration of circular log file handling
 * overrides the two APIs getFile and moveToNext that
 * help handle circular log files
 *
 * @see getFile
 * @see moveToNext
 *
 * @param schema holds basic info for the log file such as size, name etc
 * @see BaseSchema
 */
open class CircularFileHandler(schema: LogSchema):SyncSource{

    companion object{
        const val TAG = "CBHandler"
    }
    private var folder: File = File(schema.folderPath)

    private var currentFile: File? = null
    private var pendingName = ""
    private var state: LogSchema = schema

    override fun getState(): LogSchema = state


    /**
     * enumerates all the log files in the supplied folder
     * and computes the next index in the rolling log
     *
     * @return integer for the next log file in sequence
     */

    private fun computeNextIndex(): Int{
        // Takes the highest-indexed file and adds 1, e.g. "4_sdk_log.txt" gives 5. An empty
        // folder, or a listing that came back null, gives 0.
        return listLogFiles()?.lastOrNull()?.name?.split("_")?.get(0)?.
        let { it.toInt() + 1} ?:0
    }

    /**
     * helper function to generate a file name that is formatted to have index -
     *  the order the files should be done in - followed by the schema's file name
     */
    private fun buildFileName(): String{
        // With index 5 and fileName "sdk_log" this is "5_sdk_log"; getFile adds the "_current.txt"
        // suffix.
        return "" + computeNextIndex() + "_" + state.fileName

    }

    /**
     * creates the log folder if it does not exist yet.
     *
     * if folder creation is failed, it serves as a signal that this file handler is not in a usable state.
     */
    override fun isEnabled(): Boolean{
        // mkdirs returns false for a folder that already exists, so existence is checked first.
        val created = folder.exists() || folder.mkdirs()
        Logger2.debug(TAG, "file created or existed $created")
        return created
    }

    /**
     * overriding this method signifies that if the new state is same as existing state
     * do not pick it up
     *
     * @see BaseSchema
     *
     * @param updatedSchema the schema to use from now on
     */
    override fun enqueue(updatedSchema: BaseSchema): Boolean {
        // A schema that is not a LogSchema is rejected and state is left unchanged.
        val newSchema: LogSchema = updatedSchema as? LogSchema ?: return false
        if (state == newSchema) {
            Logger2.debug(TAG, "SimpleLogSchema is same as before")
            return false
        }
        Logger2.debug(TAG, "SimpleLogSchema is not same as before")
        state = newSchema
        return  true
    }

    override fun getDirectory(): File? {
        Logger2.debug(TAG, "get active File")
        val fName = folder.list()?.firstOrNull { it.contains("_current.txt") }
        currentFile = if (!fName.isNullOrBlank()) {
            Logger2.debug(TAG, "filename exists")
            File(folder, fName)
        } else {
            Logger2.debug(TAG, "filename is blank")
            null
        }
        Logger2.debug(TAG, "activefile is $currentFile")
        return currentFile
    }

    override fun isComplete(): Boolean {
        Logger2.warn(TAG, "discarding all files")
        var result = true
        for(child in folder.listFiles()) {
            // delete() is evaluated first so every entry is attempted even after a failure; the
            // result is false if any delete failed.
            result = child.delete() && result
        }
        return result
    }

    /**
     * uses schema and folder parameters defined in the primary constructor to
     * generate a file in given location with filename produced by buildFileName helper function
     *
     * @return a File that is can be appended till it is closed, or null if it could not be created
     *
     * @see buildFileName
     */
    override fun getFile(): File? {
        val next = File(folder, buildFileName() + "_current.txt")
        // An existing file of that name is reused; if creation fails, currentFile keeps its
        // previous value.
        if (!next.exists() && !next.createNewFile()) return null
        currentFile = next

        return currentFile
    }

    override fun getEntries(request: LogRequest): List<String>? {
        Logger2.debug(TAG, "listFiles ..")
        return if (request is LogRequest.SizeRequest) {
            Logger2.debug(TAG, "listFiles .. now")
            val files = listLogFiles() ?: return null
            // An empty folder yields null, not an empty list.
            if (files.isEmpty()) null else files.map { folder.path + File.separator + it.name }
        } else {
            null
        }
    }

    override fun hasPending(): Boolean {
        // Rolls over once one more buffer could reach maxFileSize: with the 1 MiB and 32 KiB
        // defaults, that is at 1,015,808 bytes. With no active file the result is false.
        val contentSize: Boolean? = currentFile?.length()?.let {
            (it + state.bufferSize) >= state.maxFileSize
        } ?: null.also { Logger2.warn(TAG, "Rollover check executed with no active file") }
        return contentSize == true
    }

    /**
     * renames the currently active file to one that does not contain the CURRENT
     * marker in its name
     *
     * @param active - the currently active file
     */


    open fun closeCurrentFile(active: File?): String? {
        Logger2.debug(TAG, "close current file ")
        active?.let {
            if (!active.exists()) return null
            // "4_sdk_log_current.txt" becomes "4_sdk_log.txt".
            val fileName = active.absolutePath.replace("_current.txt", ".txt")
            val destinationFile = File(fileName)
            Logger2.debug(TAG, "destination file name  " + destinationFile.name)
            val success: Boolean = active.renameTo(destinationFile)
            // An empty closed file is deleted and null returned, so moveToNext then creates no new
            // file.
            if (destinationFile.length() == 0L) {
                Logger2.debug(TAG, "deleted file " + destinationFile.delete())
                return null
            }
            Logger2.debug(
                TAG,
                "closed file path is " + destinationFile.path + ".renamed success? " + success + " "
            )
            return destinationFile.path

        } ?: return null
    }

    /**
     * deletes files that exceed the max retention parameters
     * this basic manager version deletes old or rather obsolete files in the schema folder
     * based on max total size
     *
     * @param unSorted - list of all files that have some log content in the folder
     *
     * @return the list without the files that were deleted
     */
    open fun deleteOldFiles(unSorted: MutableList<File>?): MutableList<File>? {
        unSorted?.let {
            var totalSize = 0L
            for (file in unSorted) {
                totalSize += file.length()
            }
            // Strictly below the limit nothing is deleted; a total exactly at the limit still
            // loses at least one file.
            if (totalSize < state.maxTotalSize) {
                Logger2.debug(TAG, "Total log files size is $totalSize less than ${state.maxTotalSize}, so skip deleting older files")
                return unSorted
            }

            var deleteCount = 0
            // The list is oldest first, so the lowest indices go first. Example: with a 10 MiB
            // limit, three 4 MiB files total 12 MiB; deleting the first leaves 8 MiB and the loop
            // stops.
            for (file in unSorted) {
                val fileSize = file.length()
                try {
                    if (file.delete()) {
                        totalSize -= fileSize
                        deleteCount++
                    }
                } catch (e: IOException) {
                    Logger2.error(TAG, "Failed to delete Log file ${file.name}", e)
                }
                if (totalSize <= state.maxTotalSize) {
                    break
                }
            }
            // Successfully deleted files are dropped from the head of the list.
            for (x in 0 until deleteCount) {
                unSorted.removeAt(0)
            }
            return unSorted
        } ?: return unSorted
    }

    /**
     * Rolls over to the next file:
     * closes the currently active file and makes a new one to append log content to
     *
     * @see BaseSchema
     *
     * @return the path of the closed file if a new file was created, else null
     */
    override fun moveToNext(): String? {
        Logger2.debug(TAG, "moveToNext " + currentFile)
        val closed = closeCurrentFile(this.currentFile)
        Logger2.debug(TAG, "closed file is $closed")
        // Retention and renumbering run only after a new active file exists; otherwise null is
        // returned.
        return closed?.let { toReturn ->
            getFile()?.let {
                val fileList = deleteOldFiles(listLogFiles())
                // Once the next index would exceed 1000, files are renumbered from 0 so indices
                // stay small. computeNextIndex re-lists the folder after the deletions.
                if(fileList?.let { computeNextIndex() > 1000 } == true) {
                    renameFiles(fileList.toList())
                }
                toReturn
            } ?: null
        } ?: null
    }

    open fun listLogFiles(): MutableList<File>? {
        var fileList: MutableList<File>?
        try {
            // A name whose prefix before the first "_" is not an integer throws while sorting; the
            // whole listing then becomes null.
            fileList = this.folder.listFiles()?.sortedWith(FileIndexComparator())?.toMutableList()
        }catch (e: NumberFormatException){
            Logger2.error(TAG, "Exception while fetching files", e)
            fileList = null
        }
        return fileList
    }

    private class FileIndexComparator : Comparator<File> {
        private fun parseIndex(name: String): Int {
            // Numeric order puts "10_x" after "9_x", which plain string order would not.
            return name.split("_")[0].toInt()
        }

        private fun compareIndices(f1: File, f2: File): Int {
            return parseIndex(f1.name) - parseIndex(f2.name)
        }

        override fun compare(o1: File?, o2: File?): Int {
            // File.listFiles never yields null entries.
            return compareIndices(o1!!, o2!!)
        }
    }
    open fun renameFiles(list: List<File>): Boolean {
        var index = 0
        var result = true
        for (file in list) {
            Logger2.verbose(TAG, "rename index $index file: $file")
            // Index 0 gives "0_sdk_log.txt"; the active file keeps its "_current.txt" suffix so
            // getDirectory still finds it.
            var newName = "$index" + "_${state.fileName}.txt"
            if (file.name.endsWith("_current.txt")) {
                newName = "$index" + "_${state.fileName}_current.txt"
                Logger2.debug(TAG, "rename active file to $newName")
            }

            val destinationFile = File(folder, newName)
            val isDeleted = destinationFile != file && destinationFile.delete()
            result = (destinationFile == file || file.renameTo(destinationFile)) && result
            Logger2.debug(TAG, "file renamed ${destinationFile.name} result $result $isDeleted")
            index++
        }
        LogUtils.logListContents(list)
        return result
    }


    /**
     * deletes the oldest log files while the total size exceeds the schema limit
     * and renames the remaining files to consecutive indices starting at 0
     *
     * @param list - the log files, oldest first
     *
     */
    open fun trimAndRename(list: MutableList<File>?): Boolean {
        // A copy is passed, so the caller's list is not shortened by deleteOldFiles. A null list
        // gives false.
        val arrangedList = deleteOldFiles(list?.toMutableList())
        return arrangedList?.let {
            renameFiles(arrangedList.toList())
        }?:false

    }
}
