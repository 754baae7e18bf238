/*
 * Queues log retrieval tasks and drains them one at a time on a shared IO coroutine, handing each
 * log file path to a SyncListener and deleting files the listener accepted. processRequest
 * enqueues a console task for action 1 (snapshot) or 2 (timed). Timed requests also stay in
 * timedRequests, and while any exist the aggregator holds onRollover, which queues a file task for
 * each of them whenever a file rolls over. closeRequest turns a timed request into a snapshot for
 * one last pass.
 */
package app.io

import app.logging2.BaseLogRequest
import app.sync2.SyncListener
import app.sync2.SyncResult
import app.util.Logger2
import com.lanrilor.log.LogRequest
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DefaultRetriever(private val logManager: SyncResult) {

    private var retrievalJob: Job? = null
    private val pendingTasks = ConcurrentLinkedQueue<RetrievalTask>()
    /**
     * Keyed by request object; a timed request stays here until closeRequest removes it.
     */
    private val timedRequests = HashMap<BaseLogRequest, SyncListener>()

    /**
     * Called by the aggregator with the rolled-over file path; it locks this instance so the map
     * cannot change while it is iterated, and each timed request gets its own FileTask for that
     * path.
     */
    private var onRollover: (String) -> Unit = { filePath ->
        synchronized(this@DefaultRetriever) {
            for ((request, listener) in timedRequests) {
                Logger2.debug(TAG, "Executing timed pending request on rollover ${request.level}")
                enqueueFileRequest(filePath, request, listener)
            }
        }
    }

    private sealed class RetrievalTask {
        class FileTask(
            val filePath: String,
            val request: BaseLogRequest,
            val logRequestListener: SyncListener
        ) : RetrievalTask()

        class ConsoleTask(
            val request: BaseLogRequest,
            val logRequestListener: SyncListener
        ) : RetrievalTask()
    }

    private fun getMetaInformationFile(): File? = try {
        logManager.status.getMetaFile()
    } catch (e: Exception) {
        Logger2.error(TAG, "Exception while creating meta information file", e)
        null
    }

    private fun processFileTask(task: RetrievalTask.FileTask) {
        val path = task.filePath
        // A cancelled listener gets the path through onProcess as a batch instead of onItem, and
        // the file is not deleted here.
        if (task.logRequestListener.isCancelled) {
            Logger2.debug(TAG, "Executing multi log request for file task")
            task.logRequestListener.onProcess(listOf(path), task.request)
            return
        }
        // A true result from onItem counts as delivered, so the file is removed from the
        // aggregator by path.
        if (task.logRequestListener.onItem(path, task.request)) {
            logManager.status.deleteLogs(LogRequest.PathRequest(path))
        }
    }

    private fun processConsoleTask(task: RetrievalTask.ConsoleTask) {
        // When readLogs returns null nothing is sent, but a snapshot listener still gets onStart
        // below.
        readLogFiles()?.let { files ->
            val allFiles = mutableListOf<String>().apply {
                // The meta information file, when it can be obtained, goes first, ahead of the log
                // files.
                getMetaInformationFile()?.let { add(it.absolutePath) }
                addAll(files)
            }
            if (task.logRequestListener.isCancelled) {
                Logger2.debug(TAG, "Executing multi log request!")
                task.logRequestListener.onProcess(allFiles, task.request)
                return
            }
            for (filePath in allFiles) {
                Logger2.debug(TAG, "fetchLogs log requested for file $filePath")
                val result = uploadFile(filePath, task)
                Logger2.debug(TAG, "Uploaded file $result : $filePath ")
            }
        }
        // 2 marks a timed request, which stays open
        if (task.request.action != 2) {
            // Snapshot requests are signalled once their files are handed over; a timed request
            // gets no such call here.
            task.logRequestListener.onStart()
        }
    }

    private fun uploadFile(filePath: String, task: RetrievalTask.ConsoleTask): Boolean {
        val success = task.logRequestListener.onItem(filePath, task.request)
        // Files still being written are kept even when sent, for example app_current.txt is
        // delivered but not deleted.
        if (success && !isActiveLogFile(filePath)) {
            Logger2.debug(TAG, "fetchLogs sent successfully, discard now")
            logManager.status.deleteLogs(LogRequest.PathRequest(filePath))
        }
        return success
    }

    @Synchronized
    private fun startProcessing() {
        // At most one drain job runs per instance; a new one is launched only when none exists or
        // the previous one has finished.
        if (retrievalJob?.isActive != true) {
            retrievalJob = scope.launch {
                try {
                    while (true) {
                        val task = synchronized(this@DefaultRetriever) {
                            // Clearing retrievalJob under the same lock as startProcessing means a
                            // task added right after the queue empties launches a fresh job
                            // instead of being left behind by a job about to exit.
                            pendingTasks.poll().also { if (it == null) retrievalJob = null }
                        } ?: break
                        Logger2.info(TAG, "Pending logging request count ${pendingTasks.size}")
                        when (task) {
                            is RetrievalTask.ConsoleTask -> processConsoleTask(task)
                            is RetrievalTask.FileTask -> processFileTask(task)
                        }
                    }
                } catch (e: Exception) {
                    // An exception from any task ends the whole loop; tasks still queued wait
                    // until the next enqueue launches a new job.
                    Logger2.error(TAG, "Error processing Task", e)
                }
            }
        }
    }

    private fun isActiveLogFile(filePath: String): Boolean =
        filePath.endsWith("_current.txt") || filePath.endsWith("_active.txt")

    private fun enqueueFileRequest(filePath: String, request: BaseLogRequest, listener: SyncListener) {
        Logger2.info(TAG, "Processing file request")
        pendingTasks.add(RetrievalTask.FileTask(filePath, request, listener))
        startProcessing()
    }

    private fun enqueueConsoleRequest(request: BaseLogRequest, listener: SyncListener) {
        Logger2.info(TAG, "Processing console request ${listener.isCancelled}")
        pendingTasks.add(RetrievalTask.ConsoleTask(request, listener))
        startProcessing()
    }

    private fun updateAggregatorConfig() {
        Logger2.debug(TAG, "updateAggregatorConfig called")
        // The rollover callback is installed only while timed requests exist and cleared once the
        // last one is closed.
        logManager.status.setListener(if (timedRequests.isEmpty()) null else onRollover)
    }

    @Synchronized
    fun closeRequest(logRequest: BaseLogRequest) {
        Logger2.info(TAG, "close request called")
        // Only a request still registered as timed is replayed; closing an unknown or already
        // closed request just refreshes the aggregator listener.
        timedRequests.remove(logRequest)?.let { listener ->
            Logger2.info(TAG, "process remaining files as SNAPSHOT during closing request.")
            // 1 marks a snapshot request
            logRequest.action = 1
            // Queued as a console task so the files gathered since the last rollover are sent and,
            // now being a snapshot, the listener gets onStart.
            enqueueConsoleRequest(logRequest, listener)
        }
        updateAggregatorConfig()
    }

    fun readLogFiles(): MutableList<String>? = logManager.status.readLogs(LogRequest.SizeRequest())

    fun hasTimedRequests(): Boolean = timedRequests.isNotEmpty()

    @Synchronized
    fun processRequest(logRequest: BaseLogRequest, logRequestListener: SyncListener) {
        Logger2.info(TAG, "processRequest called ${logRequestListener.isCancelled}")
        try {
            // Until the manager reports done the request is dropped, not queued.
            if (!logManager.isDone) {
                Logger2.warn(TAG, "Manager is not initialized")
                return
            }
            // Actions other than 1 and 2 enqueue nothing but still refresh the aggregator
            // listener.
            when (logRequest.action) {
                // snapshot request
                1 -> {
                    enqueueConsoleRequest(logRequest, logRequestListener)
                    Logger2.info(TAG, "Uploaded current set of logs on snapshot log request")
                }
                // timed request
                2 -> {
                    Logger2.info(TAG, "Added to pending queued timed request for a duration: ${logRequest.level}")
                    // Registering before enqueuing means any rollover from this point on also
                    // produces file tasks for this listener.
                    timedRequests[logRequest] = logRequestListener
                    enqueueConsoleRequest(logRequest, logRequestListener)
                    Logger2.info(TAG, "Uploaded current set of logs on timed log request")
                }
            }
            updateAggregatorConfig()
        } catch (e: Exception) {
            Logger2.error(TAG, "Error processing Log Request", e)
        }
    }

    companion object {
        private const val TAG = "DefaultRetriever"
        /**
         * Shared by all instances, so drain jobs of different retrievers run on the same IO
         * dispatcher while each instance keeps at most one job.
         */
        private val scope = CoroutineScope(Dispatchers.IO)
    }
}
