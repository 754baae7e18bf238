/*
 * Buffers log lines in a concurrent queue and writes them to a file from a coroutine scope shared
 * by all instances, leaving file selection, rollover and listing to the SyncSource returned by
 * getUploader. Callers start it through flush(), which moves files from a time-based handler into
 * the uploader and launches the init job that opens the writer and sets active. Until then enqueue
 * and write drop their input. Each enqueue schedules at most one write job at a time; that job
 * drains the queue under the ReentrantLock and rolls to a new file whenever the uploader reports
 * pending, passing the closed file name to the rollover listener. setConfig, close and the
 * file-growth callback clear active, which stops draining and makes enqueue a no-op until the
 * writer is reopened.
 */
package app.io

import android.os.Build
import android.util.Log

import app.logging2.BaseSchema
import app.logging2.CircularFileHandler
import app.logging2.HeaderDetails
import app.logging2.LogSchema
import app.logging2.MetaLogAggregator
import app.logging2.RetentionSchema
import app.logging2.SettingsTextSupplier

import app.util.LogUtils
import app.util.Logger2

import app.sync2.SyncSource

import kotlinx.coroutines.Dispatchers

import com.lanrilor.log.LogRequest
import com.lanrilor.log.TimeBasedLogHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking


import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantLock

/**
 * The default fileHandler casts schema to LogSchema, so constructing with any other BaseSchema and
 * no explicit handler throws ClassCastException.
 */
open class RollingFileAggregator(
    private var schema: BaseSchema, private var config: SettingsTextSupplier? = null,
    private val fileHandler: SyncSource = CircularFileHandler(schema as LogSchema)
) : MetaLogAggregator {

    /**
     * Guards the writer fields and every close-and-reopen sequence. It is reentrant because
     * writePending already holds it when it calls rollover, which locks again.
     */
    private val lock = ReentrantLock()
    /**
     * Producers add to this queue without the lock. Only code holding the lock polls or clears it.
     */
    private val pending = ConcurrentLinkedQueue<String>()

    private var writer: BufferedWriter? = null
    private var rollingFile: NotifyingFileWriter? = null
    private var fileSize = 0L

    /**
     * Read only by writeHeader, so it must be set before a writer opens on an empty file for that
     * file to get a header.
     */
    private var appInfo: HeaderDetails? = null

    init {
        getUploader().isEnabled()
    }

    /**
     * A null result here is what makes startInitJob leave active false.
     */
    private fun initActiveWriter(): BufferedWriter? {
        Logger2.i("Log_RollingFileAggr", "initActiveWriter")
        val dir = if (getUploader().isEnabled()) {
            lock.lock()
            try {
                renewActiveWriter()
            } finally {
                lock.unlock()
            }
        } else {
            Logger2.e("Log_RollingFileAggr", "Folder doesn't exist and could not be created")
            null
        }
        return dir
    }

    /**
     * Callers hold the lock. The target is getDirectory() if non-null, otherwise getFile(). The
     * previous writer is closed before the new one is opened with the config's append flag and
     * buffer size. A brand-new file has length 0, so it gets the header block before any entry.
     */
    private fun renewActiveWriter(): BufferedWriter? {
        Log.i("Log_RollingFileAggr", "renew active writer")
        if (!getUploader().isEnabled()) return null

        val file = getUploader().getDirectory() ?: getUploader().getFile() ?: return null

        closeWriter()
        val fileWriter = NotifyingFileWriter(file, getConfig().isAppendable)
        rollingFile = fileWriter
        fileWriter.setListener(fileGrowListener)
        setWriter(BufferedWriter(fileWriter, getConfig().bufferSize))
        fileSize = file.length()

        if (fileSize == 0L)
            writeHeader()

        return getWriter()
    }

    /**
     * initJob holds the running write job, so a second job is never launched while one is active.
     * The completion hook catches entries added after the drain loop last checked the queue, which
     * would otherwise wait for the next enqueue.
     */
    private fun scheduleWriteJob() {
        if (!active || (initJob?.isActive == true)) return
        val job = startWriteJob()
        initJob = job
        job.invokeOnCompletion { if (pending.isNotEmpty()) scheduleWriteJob() }
    }

    /**
     * Returns the name moveToNext gives for the file just closed, or null on IOException. If the
     * next writer cannot be opened, queued entries are discarded and the aggregator deactivates.
     * After an IOException it deactivates only when no writer is left. The finally block flushes
     * whichever writer is current before the lock is released.
     */
    private fun rollover(): String? {
        val currentFile: String?
        try {
            lock.lock()

            closeWriter()
            currentFile = getUploader().moveToNext()
            if (renewActiveWriter() == null) {
                pending.clear()
                active = false
            }

        } catch (e: IOException) {
            if (getWriter() == null) {
                pending.clear()
                active = false
            }
            getErrorListener()?.invoke(e)
            Logger2.e("Log_RollingFileAggr", "error rolling over file", e)
            return null
        } finally {
            flushWriter()
            lock.unlock()
        }
        return currentFile
    }

    /**
     * The fields are cleared even when close fails, so the next renewActiveWriter always starts
     * from a fresh writer.
     */
    private fun closeWriter() {
        getWriter()?.let {
            try {
                it.close()
            } catch (e: IOException) {
                Log.e("Log_RollingFileAggr", "failed to close the writer")
            }
        }

        setWriter(null)
        rollingFile = null
    }

    /**
     * Drains under the lock until the queue empties, active turns false or the thread is
     * interrupted. Thread.interrupted() also clears the interrupt flag. Everything written in one
     * pass is flushed once in the finally block.
     */
    private fun writePending() {
        try {
            lock.lock()

            while (active && pending.isNotEmpty() && !Thread.interrupted()) {
                try {
                    if (getUploader().hasPending()) {
                        Log.d("Log_RollingFileAggr", "should rollover")
                        val closedFile = rollover()
                        Log.i("Log_RollingFileAggr", "rollover closedfile $closedFile")
                        if (!closedFile.isNullOrEmpty()) {
                            getRolloverListener()?.invoke(closedFile)
                        }
                    }

                    // The entry is polled only once a writer exists, so a missing writer leaves it
                    // queued rather than losing it.
                    val writer = getWriter() ?: continue

                    // The emptiness check and this poll both run under the lock, and clearPending
                    // empties the queue only under the same lock.
                    writer.write(pending.poll()!!)
                    writer.newLine()
                } catch (e: IOException) {
                    // With an error listener the aggregator stops and reports. Without one it
                    // rolls over to a fresh file and ends this pass; the remaining entries are
                    // left for the next write job.
                    if (getErrorListener() != null) {
                        active = false
                        getErrorListener()?.invoke(e)
                        break
                    } else {
                        rollover()
                        break
                    }
                }
            }
        } finally {
            flushWriter()
            lock.unlock()
        }
    }

    /**
     * starting point where to init the aggregator.
     */
    open fun startInitJob(): Job {
        // active is reassigned from the result, so a failed open leaves the aggregator inactive.
        // Any exception goes to the error listener instead of escaping the coroutine.
        return scope.launch {
            try {
                Logger2.i("Log_RollingFileAggr", "initJob")
                active = initActiveWriter() != null

                if (active) {
                    Logger2.i("Log_RollingFileAggr", "Aggregator has been initialized")
                }
            } catch (e: Exception) {
                getErrorListener()?.invoke(e)
                Logger2.e("Log_RollingFileAggr", "Error initializing aggregator", e)
            }
        }
    }

    open fun startWriteJob(): Job {
        return scope.launch {
            writePending()
        }
    }


    private var errorListener: ((Exception) -> Unit)? = null
    private var rolloverListener: ((String) -> Unit)? = null

    /**
     * Set by scheduleWriteJob, not by startInitJob. setConfig and close cancel it to stop an
     * ongoing drain.
     */
    private var initJob: Job? = null

    open fun setWriter(writer: BufferedWriter?) {
        this.writer = writer
    }

    open fun getErrorListener(): ((Exception) -> Unit)? {
        return errorListener
    }

    open fun setErrorListener(listener: ((Exception) -> Unit)?) {
        errorListener = listener
    }

    open fun getRolloverListener(): ((String) -> Unit)? {
        return rolloverListener
    }

    open fun setSchema(schema: BaseSchema) {
        this.schema = schema
    }

    /**
     * Gates enqueue and the drain loop. It becomes true only inside startInitJob when a writer
     * opens.
     */
    private var active = false

    /**
     * The marker line goes into the old file before it closes. The new schema is then handed to
     * the uploader, and flush() reinitializes; this proceeds because setConfig has already cleared
     * active.
     */
    open fun startSchemaUpdate(newSchema: BaseSchema): Job {
        return scope.launch {
            try {
                Logger2.d("Log_RollingFileAggr", "Updating schema $newSchema")
                lock.lock()
                try {
                    getWriter()?.write("--- Aggregator schema has been updated ---")
                    getWriter()?.newLine()

                    closeWriter()
                } finally {
                    lock.unlock()
                }

                setSchema(newSchema)
                getUploader().enqueue(newSchema)

                flush()
            } catch (e: Exception) {
                getErrorListener()?.invoke(e)
                Logger2.e("Log_RollingFileAggr", "Error updating the schema ", e)
            }
        }
    }

    /**
     * Entries arriving while inactive are silently dropped, not buffered for later.
     */
    open fun enqueue(entry: String) {
        if (!active) return

        pending.add(entry)
        scheduleWriteJob()
    }


    override fun isReady(): Boolean {
        return active
    }


    /**
     * Does nothing once active. Otherwise it upgrades files from a TimeBasedLogHandler rooted at
     * the config's folderPath into the uploader. An upgrade failure is only logged, and the init
     * job is launched regardless. active turns true only when that job finishes, so this returns
     * before the aggregator is ready.
     */
    @Synchronized
    override fun flush() {

        Logger2.i("Log_RollingFileAggr", "Initializing aggregator")
        if (active) {
            return
        }

        val retentionSchema = RetentionSchema(getConfig().folderPath)
        val upgrader = SchemaUpgrader()

        val timeBasedLogHandler = TimeBasedLogHandler(retentionSchema)
        val status = upgrader.upgrade(timeBasedLogHandler, getUploader())
        if(!status) Log. w("Log_RollingFileAggr", "failed to upgrade.")

        startInitJob()
    }


    /**
     * While inactive the schema is swapped with no writer work. A schema equal to the current one
     * is ignored. Otherwise active is cleared first, so new entries are dropped and the drain loop
     * stops before the writer is closed.
     */
    @Synchronized
    override fun setConfig(newSchema: BaseSchema) {
        Logger2.d("Log_RollingFileAggr", "updateSchema() called")
        if (!active) {
            setSchema(newSchema)
            getUploader().enqueue(newSchema)
            return
        }

        if (getConfig() == newSchema) {
            Logger2.i("Log_RollingFileAggr", "Aggregator schema have not changed")
            return
        } else {
            active = false
            startSchemaUpdate(newSchema)
            initJob?.cancel()
        }

    }

    /**
     * Blocks the calling thread until clearPending finishes. That job waits on the lock, so close
     * also waits for any drain pass that holds it.
     */
    @Synchronized
    override fun close() {
        active = false
        closeJob = clearPending()

        setErrorListener(null)
        setListener(null)

        initJob?.cancel()
        closeJob?.let { job -> runBlocking { job.join() } }
    }

    override fun getConfig(): BaseSchema {
        return schema
    }

    /**
     * A RuntimeException from the uploader is logged and reported as false.
     */
    override fun isFull(): Boolean {
        Logger2.d("Log_RollingFileAggr","discard all called")

        try {
            return getUploader().isComplete()
        } catch (ex: RuntimeException) {
            Logger2.e("Log_RollingFileAggr", "failed to discard for all files " + ex.message)
        }
        return false

    }

    override fun getUploader(): SyncSource {
        return fileHandler
    }


    override fun getMetaTextSupplier(): SettingsTextSupplier? {
        return config
    }

    override fun getMetaFile(): File? = MetaLogAggregator.MetaFileHelper.createMetaFile(this)

    override fun setListener(listener: ((String) -> Unit)?) {
        rolloverListener = listener
    }

    override fun setHeaderDetails(details: HeaderDetails?) {
        appInfo = details
    }

    /**
     * Returns true when nothing matches, and false if any delete fails or an IOException is
     * raised.
     */
    override fun deleteLogs(request: LogRequest): Boolean {
        Logger2.d("Log_RollingFileAggr", "discard called")

        val files = readLogs(request)
        Logger2.d("Log_RollingFileAggr", "discard files count ${files?.size}")

        return if (files.isNullOrEmpty()) true else try {
            var status = true
            // once a delete fails, the remaining files are left in place
            for (completeFilePath in files){
                status = status && File(completeFilePath).delete()
            }
            status

        } catch (e: IOException) {
            getErrorListener()?.invoke(e)
            Logger2.e("Log_RollingFileAggr", "error discarding batch: ", e)
            false
        }
    }

    /**
     * Only time-range requests against a TimeBasedLogHandler and size requests against a
     * CircularFileHandler query the uploader. Other combinations return null. A path request is
     * returned as a one-element list without checking that the file exists, e.g.
     * PathRequest("/logs/a.log") gives ["/logs/a.log"]. An exception is reported and whatever was
     * found so far is returned.
     */
    @Synchronized
    override fun readLogs(request: LogRequest): List<String>? {
        Logger2.d("Log_RollingFileAggr", "get called")
        var files: List<String>? = null
        try {
            when (request) {
                is LogRequest.TimeRangeRequest -> {
                    if (getUploader() is TimeBasedLogHandler) {
                        files = getUploader().getEntries(request)
                    }
                }
                is LogRequest.PathRequest -> {
                    files = listOf(request.path)
                }
                is LogRequest.SizeRequest -> {
                    if (getUploader() is CircularFileHandler) {
                        files = getUploader().getEntries(request)
                        files?.let { LogUtils.logListContents(it) }
                    }
                }
            }
        } catch (ex: Exception) {
            getErrorListener()?.invoke(ex)
        }

        return files
    }

    private var closeJob: Job? = null

    /**
     * Writes nothing when header details are unset or no writer is open. The timestamp is the
     * moment the header is written.
     */
    open fun writeHeader() {
        val info = appInfo
        if (info == null) return else {
            getWriter()?.apply {
                write("****************************************************************************\n")
                write("* WS1 LOGS\n")
                write("* Application Name: " + info.getAppName() + " \n")
                write("* App Version:      " + info.getAppVersion() + " \n")
                write("* SDK Version:      " + info.getSdkVersion() + " \n")
                write("* Timestamp:        " + Calendar.getInstance().time + " \n")
                write("* Device Model:     " + Build.MODEL + " OS Version: " + Build.VERSION.SDK_INT + "\n")
                write("*************************************************************************** \n")
            }
        }
    }

    open fun flushWriter() {
        try {
            getWriter()?.apply {
                flush()
            }
        } catch (e: IOException) {
            Log.e("Log_RollingFileAggr", "Error flushing writer " + e.message)
        }
    }

    /**
     * Closing the writer and emptying the queue happen under one lock hold, so a drain pass cannot
     * write between them.
     */
    open fun clearPending(): Job {
        return scope.launch {
            lock.lock()
            try {
                closeWriter()
                pending.clear()
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Throws for a null or non-String message instead of dropping it.
     */
    override fun write(message: Any?) {
        enqueue(message as String)
    }

    open fun getWriter(): BufferedWriter? {
        return this.writer
    }

    /**
     * The writer calls this with the file and its reported content size. A size of 0 for a file
     * that no longer exists means the file was deleted under the writer. The aggregator then
     * deactivates and calls flush() to open a new one.
     */
    private val fileGrowListener: (file: File, contentSize: Long) -> Unit = { file, contentSize ->
        Log.i("Log_RollingFileAggr", "fileGrowListener is called")
        fileSize = contentSize

        if (fileSize == 0L && !file.exists()) {
            Log.w(
                "Log_RollingFileAggr",
                "Rolling file has been removed. Reinitializing aggregator"
            )

            active = false
            flush()
        }
    }
    /**
     * Inner so it can reach getUploader and the error listener.
     */
    inner class SchemaUpgrader {

        /**
         * Handles only a move from a TimeBasedLogHandler to a CircularFileHandler. Every
         * time-range file from epoch 0 to now is collected, plus the old handler's current file,
         * and all of them go to trimAndRename. Its result is returned, or true if no files were
         * found. Any other pair of handlers is a no-op returning true. Exceptions go to the error
         * listener instead of being thrown.
         */
        fun upgrade(from: SyncSource, to: SyncSource): Boolean {

            var status = true
            try {
                Log.i("Log_RollingFileAggr", "upgraded started..")

                if (to is CircularFileHandler && from is TimeBasedLogHandler) {
                    val allFiles: MutableList<File> = ArrayList()

                    //get time based files if any
                    val files = from.getEntries(
                        LogRequest.TimeRangeRequest(
                            0, System.currentTimeMillis()
                        )
                    )

                    Log.d("Log_RollingFileAggr", "print list of files for Timed chunk ::")
                    files?.let {
                        LogUtils.logListContents(it)
                        if (!it.isEmpty()) {
                            for (file in it) {
                                allFiles.add(File(file))
                            }
                        }
                    }

                    //current file of the old handler, if any
                    val windowCountFile = from.getDirectory()
                    windowCountFile?.let { allFiles.add(it) }

                    Log.i("Log_RollingFileAggr", "list files for upgrade ")
                    LogUtils.logListContents(allFiles)

                    if (!allFiles.isEmpty()) {
                        Log.i("Log_RollingFileAggr", "upgrade initiated")
                        status = (getUploader() as CircularFileHandler).trimAndRename(allFiles)
                        Log.i("Log_RollingFileAggr", "upgrade completed")
                    }
                    Log.i("Log_RollingFileAggr", "upgrade successful? +$status")
                    return status
                }
                Log.i(
                    "Log_RollingFileAggr",
                    "upgrade from $from to $to is not supported!!"
                )
                status = true
            } catch (e: Exception) {
                getErrorListener()?.invoke(e)
            }
            return status
        }
    }

    companion object {
        /**
         * A single scope shared by every instance and never cancelled. Dispatchers.IO keeps
         * blocking file writes and lock waits off the caller's thread.
         */
        private val scope = CoroutineScope(Dispatchers.IO)
    }

}
