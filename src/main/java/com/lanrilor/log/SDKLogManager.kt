package com.lanrilor.log

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.lanrilor.sdk.LanriLorPackages
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.guava.await
import app.logging2.BaseLogRequest
import app.logging2.BaseSchema
import app.logging2.HeaderDetails
import app.logging2.LevelLogFilter
import app.logging2.LogProviderHolder
import app.logging2.LogSchema
import app.logging2.LogSink
import app.logging2.MetaLogAggregator
import app.logging2.PrefsLogRequest
import app.logging2.SettingsTextSupplier
import app.logging2.TimestampLogFormatter
import app.io.DefaultLogPip
import app.io.DefaultRetriever
import app.io.RollingFileAggregator
import app.logs3.LogFolderManager
import app.sync2.SyncListener
import app.util.Logger2

/**
 * Manages SDK log configs
 */
object SDKLogManager {
    lateinit var defaultLogRetriever: DefaultRetriever
        private set

    /**
     * This is read and written only inside the synchronized setUpLogger, so only the first call
     * builds the pipeline.
     */
    private var initialized = false
    private const val KEY_LOGREQUEST_ID = "logRequestId"
    private const val KEY_LOGREQUEST_PERIOD = "logPeriod"
    private const val KEY_LOGREQUEST_LEVEL = "logLevel"
    private const val PREF_LOG_DIR = "sdk_logs"
    private const val TIMED_LOG_COLLECTOR = "TimedLogCollector"

    // Supplies the settings text added to the collected logs
    private var customLogProvider: SettingsTextSupplier? = null

    // Initialized by initLogger(context).
    lateinit var defaultLogPipeline: DefaultLogPip

    /**
     * This holds the latest background job from resumePendingRequest or the anchor-app cleanup.
     */
    private var pipelineJob: Job? = null

    private fun getPipelineAggregator() = defaultLogPipeline.status

    /**
     * @return true if logger has been initialized. false otherwise.
     */
    val isLoggerReady: Boolean
        get() = ::defaultLogPipeline.isInitialized

    private fun cancelTimedJob(context: Context) {
        Logger2.info("SDKLogRetriever", "cancelling Job for log completion")
        // Clear timed log job for log collector
        val workManager = WorkManager.getInstance(context)
        workManager.cancelUniqueWork(TIMED_LOG_COLLECTOR)
    }

    /**
     * Clears out the timed request preferences and closes the timed request
     * @param context - Context
     * @param cancelJob - also cancel the pending timed job. Default = false
     */
    fun clearTimedRequest(context: Context, cancelJob: Boolean = false) {
        if (isLoggerReady) {
            val logRequest = PrefsLogRequest(context)
            // 2: timed request
            logRequest.action = 2
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Make sure those request params are taken from prefs
            logRequest.timestamp = prefs.getLong(KEY_LOGREQUEST_ID, 0)
            logRequest.duration = prefs.getInt(KEY_LOGREQUEST_PERIOD, 0)
            logRequest.level = prefs.getInt(KEY_LOGREQUEST_LEVEL, 0)
            // apply() writes asynchronously, but the in-memory prefs drop the keys at once. A
            // later duplicate check then sees 0 and no longer matches.
            prefs.edit().remove(KEY_LOGREQUEST_PERIOD)?.remove(KEY_LOGREQUEST_LEVEL)
                ?.remove(KEY_LOGREQUEST_ID)?.apply()
            defaultLogRetriever.closeRequest(logRequest)
            if (cancelJob) cancelTimedJob(context)
        }
    }

    /**
     * Checks whether a new timed request may be enqueued
     * @param context
     * @param logRequest -- the new request
     * @return false if an unfinished timed job exists with the same duration and level, true otherwise
     */
    fun canEnqueueRequest(context: Context, logRequest: PrefsLogRequest): Boolean {
        val workManager = WorkManager.getInstance(context.applicationContext)
        // runBlocking blocks the calling thread until WorkManager returns the work list.
        val workInfos = runBlocking { workManager.getWorkInfosForUniqueWork(TIMED_LOG_COLLECTOR).await() }

        // Only the first work entry under the unique name is examined. The match uses the prefs
        // values, not the work's own input.
        if (workInfos.isNotEmpty() && !workInfos[0].state.isFinished) {
            // compare duration and level between the pending work request and the new request and return
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val currentDuration = prefs.getInt(KEY_LOGREQUEST_PERIOD, 0)
            val currentLevel = prefs.getInt(KEY_LOGREQUEST_LEVEL, 0)
            if (currentDuration == logRequest.duration && currentLevel == logRequest.level) {
                return false
            }
        }
        return true
    }

    /**
     * Enqueues request for the amount of seconds specified by the duration in the request.
     * @param context - Context
     * @param logRequest - The request to schedule
     */
    fun scheduleLogCompletion(context: Context, logRequest: PrefsLogRequest) {
        Logger2.info("SDKLogRetriever", "Setting Job for log completion")
        val workManager = WorkManager.getInstance(context.applicationContext)

        if (canEnqueueRequest(context, logRequest)) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            prefs.edit {
                putLong(KEY_LOGREQUEST_ID, logRequest.timestamp)
                putInt(KEY_LOGREQUEST_PERIOD, logRequest.duration)
                putInt(KEY_LOGREQUEST_LEVEL, logRequest.level)
            }
            // The completion work is delayed by duration seconds. For example, 300 runs
            // CancelLogCollection about 5 minutes later.
            val request =
                OneTimeWorkRequest.Builder(CancelLogCollection::class.java).setInitialDelay(
                    logRequest.duration.toLong(), TimeUnit.SECONDS
                ).build()
            // With REPLACE, a new request under the same unique name supersedes the pending one
            // rather than adding a second.
            workManager.enqueueUniqueWork(TIMED_LOG_COLLECTOR, ExistingWorkPolicy.REPLACE, request)
        }
    }

    /**
     * Take a collected request and collect the logs as specified
     * @param context
     * @return the result delivered to the event session, or null if the logger is not ready
     **/
    @Suppress("unused")
    suspend fun requestLogs(
        context: Context,
        logRequest: PrefsLogRequest?,
        cancelJob: Boolean = false,
    ): Any? {
        // This returns null at once, without suspending, when the pipeline is not built.
        if (!isLoggerReady) return null

        // Suspends until the event session resumes the continuation
        return suspendCoroutine { continuation ->
            dispatchLogRequest(
                context, logRequest, LogProviderHolder.INSTANCE.provider.createEventSession(context, continuation), cancelJob
            )
        }
    }

    /**
     * Takes a timed request and collects the logs as specified.
     * @param context
     * @param logPeriod - The amount of time to record logs
     * @param logLevel - The level of verbosity to log with
     * @param uploadToConsole - boolean determining whether or not the finished log file should be uploaded
     **/
    @Synchronized
    fun startTimedLogging(
        context: Context,
        logPeriod: Int,
        logLevel: Int,
        uploadToConsole: Boolean,
    ) {
        if (!isLoggerReady) return

        val request = PrefsLogRequest(context)
        // Periods up to 60 seconds are collected immediately with no duration or level. For
        // example, 60 gives action 1 and 61 gives a timed request delayed by 61 seconds.
        if (logPeriod <= 60) {
            // 1: immediate collection
            request.action = 1
        } else {
            // 2: timed request
            request.action = 2
            request.duration = logPeriod
            request.level = logLevel
            // Zero makes dispatchLogRequest stamp the start time and timestamp.
            request.startLoggingTime = 0L
        }
        request.setRequestCompleted(false)
        request.isUploadToConsole = uploadToConsole
        // The event session is created with no continuation, so nothing waits for this result.
        val callable = LogProviderHolder.INSTANCE.provider.createEventSession(context, null)
        dispatchLogRequest(context, request, callable)
    }

    /**
     * Submits a log request to the DefaultRetriever
     * @param context
     * @param logRequest - The initial request submitted to the retriever
     * @param listener - receives the result, a new event session is created when null
     * @param cancelJob - dispatch a timed request even if its duration and level match the pending one. Default = false
     **/
    fun dispatchLogRequest(
        context: Context,
        logRequest: PrefsLogRequest? = null,
        listener: SyncListener? = null,
        cancelJob: Boolean = false,
    ) {
        // Not scheduled until logger is ready
        if (!isLoggerReady) return

        // Without cancelJob, a timed request whose duration and level match the stored prefs is
        // dropped here, before any timestamp, level or save is applied.
        if (logRequest?.action == 2 && !cancelJob) {
            // Same timed request is already pending
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val currentDuration = prefs.getInt(KEY_LOGREQUEST_PERIOD, 0)
            val currentLevel = prefs.getInt(KEY_LOGREQUEST_LEVEL, 0)
            if (currentDuration == logRequest.duration && currentLevel == logRequest.level) {
                return
            }
        }

        // A zero startLoggingTime marks a request that has not started yet. It is stamped only
        // once, so a resumed request keeps its original start. The timestamp must be set before
        // applyLoggerLevel, because scheduleLogCompletion stores it under KEY_LOGREQUEST_ID.
        if (logRequest != null && logRequest.startLoggingTime == 0L) {
            logRequest.startLoggingTime = System.currentTimeMillis()
            logRequest.timestamp = System.currentTimeMillis()
        }

        // This runs before save(), so a timed request's duration and level reach prefs through
        // scheduleLogCompletion first.
        applyLoggerLevel(context, logRequest)
        logRequest?.save()
        defaultLogRetriever.processRequest(
            logRequest
                ?: BaseLogRequest(), listener ?: LogProviderHolder.INSTANCE.provider.createEventSession(context, null)
        )
    }

    /**
     * Builds the file aggregator writing to the SDK log folder
     */
    fun buildLogPipeline(context: Context): RollingFileAggregator {
        // Without a provider, a default LogFolderManager supplies the folder size limit.
        val loggingProfile = if (LogProviderHolder.INSTANCE.isProviderSet) {
            LogProviderHolder.INSTANCE.provider.getLoggingProfile(context, null)
        } else {
            LogFolderManager()
        }

        return RollingFileAggregator(
            LogSchema(
                logPath = "${context.filesDir.path}${File.separator}$PREF_LOG_DIR",
                maxTotalSize = loggingProfile.logFolderSetting.dirSizeInBytes
            ), object : SettingsTextSupplier {
                // customLogProvider is read on every call rather than captured, and a null
                // provider yields null text.
                @Throws(IOException::class, IllegalAccessException::class)
                override fun get() = customLogProvider?.get()
            })
    }

    fun createAppInfo(context: Context) = HeaderDetails(
        context.run {
            // A label that is not a String gives null, and the name falls back to an empty string.
            packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(
                    applicationInfo.packageName, 0
                )
            ) as? String
        } ?: "",
        context.run {
            packageManager.getPackageInfo(applicationInfo.packageName, 0).versionName
        }.toString(),
        "25.07",
        "${Build.MODEL} OS Version: ${Build.VERSION.SDK_INT}"
    )

    /**
     * Schedule any timed requests that were set before the SDK was initialized
     */
    fun resumePendingRequest(context: Context) {
        val logRequest = PrefsLogRequest(context)
        // Only requests marked for upload to console are resumed or cleared. Others are left as
        // stored.
        if (logRequest.isUploadToConsole) {
            if (logRequest.shouldLog()) {
                // Expired request: clear it if its timed job is still pending
                Logger2.debug("SDKLogRetriever", "log request is expired")
                val info = getPendingTimedRequest(context)
                if (info != null && !info.state.isFinished) {
                    // cancelJob true also cancels the TIMED_LOG_COLLECTOR work, not just the
                    // prefs.
                    clearTimedRequest(context, true)
                }
            } else {
                Logger2.debug("SDKLogRetriever", "log request is not expired")
                // pipelineJob holds only the most recent launched job. An earlier reference is
                // overwritten.
                pipelineJob = CoroutineScope(Dispatchers.IO).launch {
                    // Dispatch the pending request even if its work is already scheduled
                    dispatchLogRequest(
                        context, logRequest, LogProviderHolder.INSTANCE.provider.createEventSession(context, null), true
                    )
                }
            }
        }
    }

    /**
     * Get the log collection work for the current period, if it exists
     * @param context Context
     * @return the status of a scheduled timed log collection, if any
     */
    fun getPendingTimedRequest(context: Context): WorkInfo? {
        val workManager = WorkManager.getInstance(context.applicationContext)
        // runBlocking blocks the calling thread until WorkManager answers. An empty list yields
        // null.
        val workInfos = runBlocking { workManager.getWorkInfosForUniqueWork(TIMED_LOG_COLLECTOR).await() }
        return if (workInfos.isNotEmpty()) {
            workInfos[0]
        } else {
            null
        }
    }

    /**
     * Builds our default logger aggregator settings.
     * @param context Context
     * @return Unit
     */
    @Synchronized
    fun initLogger(context: Context) {
        Logger2.info("SDKLogRetriever", "Init Logger called")
        setUpLogger(
            context,
            LevelLogFilter(4),
            TimestampLogFormatter(),
            buildLogPipeline(context),
            customLogProvider
        )
    }

    /**
     * Builds our logger aggregator settings. Only the first call sets up the pipeline.
     * Creates the log pipeline and assigns it to the Logger and retriever
     * @param context Context
     * @param filter the filter with the desired logging level to start at
     * @param template the format of the logs
     * @param aggregator an instance of our aggregator
     * @param logProvider an instance of our logging provider
     *
     * @return Unit
     */
    @Synchronized
    fun setUpLogger(
        context: Context,
        filter: LevelLogFilter,
        template: LogSink,
        aggregator: MetaLogAggregator,
        logProvider: SettingsTextSupplier?,
    ) {
        // The provider is replaced on every call, even after initialization. The supplier built in
        // buildLogPipeline reads this field on each get, so the new provider takes effect.
        customLogProvider = logProvider
        Logger2.info("SDKLogRetriever", "Init Logger called: $initialized")
        if (!initialized) {
            val isAnchorApp =
                LanriLorPackages.PACKAGE_NAMES.contains(context.packageName)

            if (!isAnchorApp) {
                Logger2.info("SDKLogRetriever", "not an anchor app.")
                aggregator.setHeaderDetails(createAppInfo(context))
                defaultLogPipeline = DefaultLogPip(
                    filter = filter, template = template, aggregator = aggregator
                )
                defaultLogPipeline.start()
                defaultLogPipeline.installUncaughtHandler()
                Logger2.setLogTarget(defaultLogPipeline.retriever)

                // defaultLogRetriever must be assigned before resumePendingRequest. isLoggerReady
                // checks only defaultLogPipeline, so dispatchLogRequest would otherwise read an
                // uninitialized lateinit and throw.
                defaultLogRetriever = DefaultRetriever(defaultLogPipeline)
                // Logger created, start/resume any scheduled timed requests
                resumePendingRequest(context)
            } else {
                // Anchor app: clear the SDK logs left in the aggregator
                pipelineJob = CoroutineScope(Dispatchers.IO).launch {
                    // The range from 0 to now covers every timestamp up to this call.
                    val rtRequest =
                        LogRequest.TimeRangeRequest(0L, System.currentTimeMillis())
                    val rtFiles = aggregator.readLogs(rtRequest)

                    val sizeRequest =
                        LogRequest.SizeRequest()
                    val szFiles = aggregator.readLogs(sizeRequest)

                    Logger2.info(
                        "SDKLogRetriever",
                        "Aggregator has ${rtFiles?.size ?: 0} and ${szFiles?.size ?: 0} files"
                    )
                    // Logs are cleared only when both reads return at least one file. Null or
                    // empty results leave the aggregator open.
                    if (rtFiles?.isNotEmpty() == true && szFiles?.isNotEmpty() == true) {
                        Logger2.info("SDKLogRetriever", "Started clearing sdk logs")
                        aggregator.isFull()
                        aggregator.close()
                    }
                }
            }
            // This is set for anchor apps too. There defaultLogPipeline is never assigned, so
            // isLoggerReady stays false and every guarded entry point returns early.
            initialized = true
        }
    }


    fun applyLoggerLevel(context: Context, logRequest: PrefsLogRequest?) {
        // A timed request uses its own level and an 8192 buffer, then schedules its completion.
        // Any other request, including null, takes the level from the logging profile.
        if (logRequest?.action == 2) {
            Logger2.info("SDKLogRetriever", "Logger level for timed is ${logRequest.level}")
            defaultLogPipeline.updateFilter(LevelLogFilter(logRequest.level))
            defaultLogPipeline.status.config = BaseSchema(
                folderPath = "${context.filesDir.path}${File.separator}$PREF_LOG_DIR", bufferSize = 8192
            )
            scheduleIfTimed(context, logRequest)

        } else {
            // level from the logging profile
            Logger2.info(
                "SDKLogRetriever",
                "Logger level for non-timed is ${LogProviderHolder.INSTANCE.provider.getLoggingProfile(context, null).getLogLevelCode()}"
            )
            defaultLogPipeline.filter =
                LevelLogFilter(LogProviderHolder.INSTANCE.provider.getLoggingProfile(context, null).getLogLevelCode())
            // The non-timed config leaves bufferSize unspecified, unlike the timed branch.
            defaultLogPipeline.status.config = BaseSchema(
                folderPath = "${context.filesDir.path}${File.separator}$PREF_LOG_DIR",
            )
        }
    }

    fun scheduleIfTimed(
        context: Context, logRequest: PrefsLogRequest?,
    ) {
        if (logRequest?.action == 2) {
            scheduleLogCompletion(context, logRequest)
        }
    }

    /**
     * Applies the given [loggingProfile] to the log pipeline: its log level and log folder size.
     *
     * @param loggingProfile The set of [LogFolderManager] settings to apply.
     */
    fun applyLoggingProfile(loggingProfile: LogFolderManager) {
        Logger2.info("SDKLogRetriever", "Logger Settings set logger config")
        if (isLoggerReady) {
            Log.i(
                "SDKLogRetriever",
                "Logger Settings direSizeInBytes ${loggingProfile.logFolderSetting.dirSizeInBytes}"
            )
            val newLevelCode = loggingProfile.getLogLevelCode()
            val existingFilter = defaultLogPipeline.filter
            // Only a LevelLogFilter receives the new level. Any other filter type is left
            // unchanged.
            if (existingFilter is LevelLogFilter) {
                existingFilter.minLevel = newLevelCode
            }
            val dataFlow = loggingProfile.logFolderSetting
            val logDirSize = dataFlow.dirSizeInBytes
            val logAggregator = getPipelineAggregator()
            val aggrConfig = logAggregator.uploader.state
            (aggrConfig as? LogSchema)?.let { deafultSchema ->
                // Modify the Log Default Schema to match the given values
                deafultSchema.maxTotalSize = logDirSize
                Log.i(
                    "SDKLogRetriever",
                    "Log Dir Config ${deafultSchema.maxTotalSize} ${deafultSchema.maxFileSize}"
                )
            }
        }
    }

    /**
     * A utility function to let the user update log level whenever at runtime
     *
     * @param logLevel which is a [Logger2] log level
     */
    fun updateLogLevel(logLevel: Int) {
        if (!isLoggerReady) return

        // Runtime level changes are ignored while timed requests exist, so a timed request keeps
        // the level it set.
        if (!defaultLogRetriever.hasTimedRequests()) {
            val existingFilter = defaultLogPipeline.filter
            if (existingFilter is LevelLogFilter) {
                existingFilter.minLevel = logLevel
            }
            // updating memory logger's filter
            defaultLogPipeline.updateFilter(existingFilter)
        } else {
            Logger2.info("SDKLogRetriever", "Pending timed request in queue")
        }
    }
}
