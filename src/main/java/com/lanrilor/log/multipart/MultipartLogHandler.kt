/*
 * Uploads a set of log files to a server in pieces. The files are zipped, or a zip the caller
 * passed in is reused. A transaction request then returns a maximum chunk size and a transaction
 * id, the zip is sent one chunk at a time, and a merge request asks the server to join the chunks.
 * Each step returns an integer status: 0 or 1 mean success, with 1 when the LUT header was used,
 * and other values name local or server failures. startUpload runs the steps in that order on an
 * IO coroutine and reports to a Callback, while instance fields carry chunk size, transaction id,
 * chunk count, LUT mode and retry delay between steps.
 */
package com.lanrilor.log.multipart

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.parameter.parametersOf
import com.lanrilor.log.lut.LutManager
import com.lanrilor.net.BaseHMACHeader
import com.lanrilor.net.BaseMessage
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.LUTHeader
import com.lanrilor.sdk.configuration.FlagsProvider
import com.lanrilor.sdk.configuration.CustomProfileParser
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import org.apache.commons.io.FileUtils
import com.ws1.hubservices.model.HttpStatusCode
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import app.logs2.LogDirectories
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import app.util.Logger2 as Logger
import app.util.ZipArchiver
import kk.ReflectionHelperA
import kk.KeyTable
import kk.CipherKeyC
import kk.CharCursor
import kk.ClassNameCodecWG
import kk.CharDecoder
import kk.ConstantTable4
import kk.CipherKeyA
import kk.ConstantTable3
import kk.ClassNameCodecKl
import kk.CipherKeyD
import kk.ClassNameCodecQl
import kk.ClassNameResolver3
import kk.CipherKeyF
import kk.ClassNameCodecWl
import kk.LabelDecoder
import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import com.lanrilor.gateway.ConsoleVersion as Version

/**
 * Holds the state of one upload at a time, so a second startUpload cancels a still-active job
 * rather than running beside it. mAppBundleId goes into every auth header and into the merge
 * request, and mAppVersion is sent only with the merge request.
 */
class MultipartLogHandler(
    private val mAppBundleId: String,
    private val mAppVersion: String
) : KoinComponent {

    /**
     * Caller choices for one upload; startUpload copies level, type and source into instance
     * fields, and requestTimeoutMs is passed to the transaction, every chunk upload and the merge.
     */
    data class LogDetails(
        private val mLogLevel: String,
        private val mLogType : String,
        private val mLogRequestSource: String,
        private val mRequestTimeoutMs: Int
    ){
        fun logLevel(): String {
            return mLogLevel
        }

        fun logRequestSource() = mLogRequestSource

        fun logType(): String {
            return mLogType
        }

        fun requestTimeoutMs(): Int {
            return mRequestTimeoutMs
        }
    }

    data class LogRequestErrorDetails(val errorCode: Int, val message: String)

    /**
     * successStatusCode is the merge status, 0 or 1. uploadedSize is the effective size from
     * startUpload: kilobytes when the archive is at least 1024 bytes, otherwise the raw byte
     * count.
     */
    data class SuccessDetails(val successStatusCode: Int, val uploadedSize: Long)
    /**
     * mFailureStatusCode is either a negative local status or a raw HTTP code passed through
     * mapResponseCode. mRetryAfter carries the seconds last stored in retryAfter, or 0 for
     * precondition and compression failures.
     */
    data class FailureDetails(val mFailureStatusCode: Int, val mRetryAfter: Long = 0L)

    /**
     * These four lateinit fields throw if read before being set. The first three are set at the
     * start of startUpload, and mTransactionUuid only by a successful transaction, so
     * buildMergeParams and buildUploadParams depend on that order.
     */
    private lateinit var mLogType : String
    private lateinit var mLogLevel: String
    private lateinit var mLogRequestSource: String
    private lateinit var mTransactionUuid: String
    /**
     * Device id injected by Koin under the "udid" qualifier; it is the second parameter of every
     * request and part of both header kinds.
     */
    private val udid: String by inject(named("udid"))

    /**
     * Number of chunks for the current archive, computed in startUpload after the transaction
     * succeeds and before performLogUpload and performLogMerge read it.
     */
    private var totalChunks = 0
    /**
     * Maximum chunk size in kilobytes from the transaction response; a value of 0 makes the
     * transaction step return -3, so later steps never divide by it.
     */
    private var chunkSize: Int = 0
    /**
     * Seconds from the retry-after header of an InsufficientStorage response. It is not reset
     * between uploads, so a failure callback reports whatever was stored last.
     */
    private var retryAfter: Long = 0

    /**
     * Set only when the last candidate file is an existing zip; openLogZipFile then reads it
     * directly instead of building the archive path, and finalizeLogs sets it back to null.
     */
    private var zipFile: File? =null
    /**
     * Set at the start of the coroutine and cleared on each of its exit paths;
     * validateUploadPreconditions answers -16 while it is true.
     */
    private var uploadInProgress: Boolean = false

    /**
     * Once true, attachHmacHeader always chooses the LUT header and mapResponseCode reports
     * success as 1 and auth failure as -9. startUpload resets it to false for each upload.
     */
    private var useLut: Boolean = false

    /**
     * The SupervisorJob keeps one failed upload job from cancelling the scope, so later uploads
     * can still be launched on it.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO.plus(SupervisorJob(null)))
    private lateinit var mLogUploadJob: Job

    companion object{
        private const val TAG = "MultipartLog"
        /**
         * The same key is looked up in both the SDK custom settings and the custom profile; either
         * one set to true disables the feature.
         */
        private const val DISABLE_KEY = "disableMultipartLogUpload"
        /**
         * MAX_LOG_BYTES is only exposed through getMaxLogBytes and is not used by the upload code
         * itself.
         */
        private const val MAX_LOG_BYTES = 100000
        /**
         * Files whose names end with either suffix are never deleted by cleanupLogFiles.
         */
        private const val ACTIVE_FILE_SUFFIX = "_active.txt"
        private const val CURRENT_FILE_SUFFIX = "_current.txt"
        private const val BYTES_PER_KB = 1024

        /**
         * Matches any absolute path ending in ".zip". prepareZipFile uses it to decide whether the
         * last candidate is already an archive.
         */
        private val ZIP_PATTERN = ".*\\.zip$".toRegex()

        private val SUPPORTED_VERSIONS = arrayOf(Version(""), Version(""), Version(""), Version("24.08"))

        /**
         * Both checks read SDKContext through Koin, so Koin must be started before this is called.
         */
        fun isMultipartLogUploadSupported(): Boolean {
            return isConsoleVersionSupported() && isMultipartLogEnabled()
        }

        fun getActiveFileSuffix(): String {
            return ACTIVE_FILE_SUFFIX
        }

        fun getCurrentFileSuffix(): String {
            return CURRENT_FILE_SUFFIX
        }

        fun getMaxLogBytes(): Int {
            return MAX_LOG_BYTES
        }

        @JvmStatic
        fun getCustomSettingsDisabledKey(): String {
            return DISABLE_KEY
        }

        /**
         * A missing console_version preference is treated as an empty string before being compared
         * with SUPPORTED_VERSIONS.
         */
        fun isConsoleVersionSupported(): Boolean {
            val preferences: SharedPreferences =
                (KoinJavaComponent.get(SDKContext::class.java) as SDKContext).getSecurePreferences()
            val consoleVersion = preferences.getString("console_version", "") ?: ""
            Logger.i(TAG, "Console version=$consoleVersion")
            return Version(consoleVersion).isSupported(SUPPORTED_VERSIONS)
        }

        /**
         * Answers false when no profile is available, when the key is absent, or when parsing
         * throws JSONException, so only an explicit true disables the feature here.
         */
        private fun isDisabledByCustomProfile(): Boolean {
            if (CustomProfileParser.isAvailable()) {
                try {
                    return CustomProfileParser.parse().optBoolean(getCustomSettingsDisabledKey(), false)
                } catch (e: JSONException) {
                    Logger.debug(TAG, "Error parsing custom profile pull", e)
                    return false
                }
            }
            return false
        }

        /**
         * All four conditions must hold: the MultipartLogUpload app flag is true (a null flag set
         * counts as false), and the custom setting, custom profile and cached preference are not
         * set to true. The SDK context must implement FlagsProvider or the cast throws
         * ClassCastException.
         */
        private fun isMultipartLogEnabled(): Boolean {
            val context: Context = (KoinJavaComponent.get(SDKContext::class.java) as SDKContext).context
            val enabledViaAppSettings = (context as FlagsProvider).flags?.isSetOrDefault("MultipartLogUpload", false) ?: false
            Logger.i(TAG, "Multipart log enabled via app settings=$enabledViaAppSettings")
            val customSettings = (KoinJavaComponent.get(SDKContext::class.java) as SDKContext).getSdkConfiguration()
            val disabledViaCustomSettings =
                (customSettings?.getCustomValue(getCustomSettingsDisabledKey(), false) as Boolean?) ?: false
            Logger.i(TAG, "Multipart log disabled via custom settings=$disabledViaCustomSettings")
            return enabledViaAppSettings && !disabledViaCustomSettings && !isDisabledByCustomProfile() &&
                !isFeatureFlagDisabled()
        }

        /**
         * Reads the cached disable switch from secure preferences, defaulting to false when it has
         * never been written.
         */
        private fun isFeatureFlagDisabled(): Boolean {
            val disabled = (KoinJavaComponent.get(SDKContext::class.java) as SDKContext).getSecurePreferences()
                .getBoolean("multi_part_custom_settings_disabled", false)
            Logger.i(TAG, "Feature flag is cached $disabled")
            return disabled
        }

        /**
         * Methods are called from the Dispatchers.IO coroutine, not from the caller's thread, and
         * exactly one of them is called per startUpload.
         */
        interface Callback {
            fun onSuccess(successDetails: SuccessDetails)
            fun onFailure(failureDetails: FailureDetails)
        }
    }

    /**
     * Does only logging when the list is null or empty. Otherwise it clears zipFile, empties a
     * working directory under a base directory found through reflection, and deletes the listed
     * files only when processAuditLogs is true. startUpload passes false on every failure, so
     * source files are kept for a later attempt.
     */
    fun finalizeLogs(getLogFilesToUpload: List<File>?, processAuditLogs: Boolean, shouldUploadAuditFiles: Boolean = true) {
        Logger.i(
            TAG,
            LabelDecoder.decode(
                "",
                (CipherKeyC.seed() xor 0x2ae8).toShort(),
                (CipherKeyC.seed() xor 0x586f).toShort()
            ) + processAuditLogs
        )
        if (getLogFilesToUpload.isNullOrEmpty()) Logger.e(
            TAG, ClassNameResolver3.decodeWithKey("", (CipherKeyA.seed() xor 0xffff89ee.toInt()).toShort())
        ) else {
            // Clearing the reused zip reference keeps a later openLogZipFile from reading an
            // archive left over from this upload.
            zipFile = null

            val sdkContext = get<SDKContext>().context
            // Base directory is looked up through reflection on the context
            val contextClass = Class.forName(
                ClassNameCodecWG.decode(
                    "",
                    (CipherKeyF.seed() xor 0xffffab6c.toInt()).toShort(),
                    (CipherKeyF.seed() xor 0xffff8e73.toInt()).toShort()
                )
            )
            // The method name is decoded one character at a time: CharCursor walks the encoded
            // text and CharDecoder shifts each index by the key and position. The IntArray size
            // caps the decoded length.
            val methodKey = (ConstantTable4.seed() xor 0xffff907a.toInt()).toShort()
            val methodChars = IntArray(11)
            val methodCursor = CharCursor("")
            var methodLen = 0
            while (methodCursor.hasNext()) {
                val ch = methodCursor.next()
                val decoder = CharDecoder.of(ch)
                methodChars[methodLen] = decoder.fromIndex(methodKey + methodKey + methodLen + decoder.toIndex(ch))
                methodLen++
            }
            // getMethod finds only a public method with no parameters; its result is cast to File
            // below, so it must return a File.
            val method: Method = contextClass.getMethod(String(methodChars, 0, methodLen))
            val invoked: Any?
            try {
                method.isAccessible = true
                // Unwrapping InvocationTargetException rethrows the exception the invoked method
                // itself threw, not the reflection wrapper.
                invoked = method.invoke(sdkContext)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val tempDir = invoked as File

            // The decoded suffix is appended straight to the absolute path with no separator
            // added, so it has to carry any separator itself.
            val pathKey = (CipherKeyC.seed() xor 0x2b8).toShort()
            val pathOffset = (CipherKeyC.seed() xor 0x1398).toShort()
            val pathChars = IntArray(30)
            val pathCursor = CharCursor("")
            var pathLen = 0
            while (pathCursor.hasNext()) {
                val ch = pathCursor.next()
                val decoder = CharDecoder.of(ch)
                pathChars[pathLen] = decoder.fromIndex(decoder.toIndex(ch) - (pathKey + pathLen) + pathOffset)
                pathLen++
            }
            val t = StringBuilder().append(tempDir.absolutePath).append(String(pathChars, 0, pathLen)).toString()
            val extractedDir = File(t)
            // cleanDirectory removes the directory's contents but keeps the directory, and it
            // throws IOException if a file cannot be deleted.
            if (extractedDir.exists()) {
                val messageKey = (CipherKeyC.seed() xor 0x4cde).toShort()
                val messageChars = IntArray(38)
                val messageCursor = CharCursor("")
                var messageLen = 0
                while (messageCursor.hasNext()) {
                    val ch = messageCursor.next()
                    val decoder = CharDecoder.of(ch)
                    messageChars[messageLen] =
                        decoder.fromIndex(messageKey + messageKey + messageKey + messageLen + decoder.toIndex(ch))
                    messageLen++
                }
                Logger.i(TAG, String(messageChars, 0, messageLen))
                FileUtils.cleanDirectory(extractedDir)
            }

            // Deletion happens only on the success path of startUpload, where the caller's
            // processAuditLogs value is passed through.
            if (processAuditLogs) {
                cleanupLogFiles(getLogFilesToUpload, shouldUploadAuditFiles)
            }
        }

    }

    /**
     * Returns -2 without network, -17 when no auth header can be built, the mapped status
     * otherwise. An auth failure (-1) with a retryable error code is retried once with the LUT
     * header, and that retry's status is returned as is.
     */
    private fun performLogMerge(logMergeTaskTimeoutMs: Int): Int {
        Logger.i(TAG, "Processing log merge operation!")

        val context = get<SDKContext>().context

        if(!get<SDKDataModel>().isNetworkAvailable(context)){
            Logger.i(TAG, "Network error during log merge request!")
            return -2
        }

        // The request is obtained from Koin with the parameters built below, so their order must
        // match how the Koin definition takes them.
        val logMergeRequest = get<LogMergeRequest> { buildMergeParams(logMergeTaskTimeoutMs) }

        if (!attachHmacHeader(logMergeRequest)) {
            return -17
        }

        logMergeRequest.send()
        val responseCode = mapResponseCode(logMergeRequest)

        if (isSuccessCode(responseCode)) {
            Logger.i(TAG, "Log chunk merge is completed successfully!")
        } else if (responseCode == -1) {
            val errorDetails = logMergeRequest.lastErrorDetails
            val errorCode = errorDetails?.errorCode
            Logger.i(TAG, "Log merge failed with HMAC error $errorCode")
            // Setting useLut before rebuilding the header makes attachHmacHeader choose LUTHeader,
            // and also keeps the LUT header for any request made later in this upload.
            if (isHmacRetryableError(errorCode)) {
                Logger.i(TAG, "Log merge attempting with LUT!")
                useLut = true
                if (!attachHmacHeader(logMergeRequest)) {
                    return -17
                }
                logMergeRequest.send()
                return mapResponseCode(logMergeRequest)
            } else {
                Logger.i(TAG, "Log merge error $errorCode is not a candidate of retry!")
            }
        } else {
            if (responseCode == 422) {
                val details = logMergeRequest.lastErrorDetails
                val errorCode = details?.errorCode
                if (errorCode != null && errorCode == 8021) {
                    return -14
                }
                if (errorCode != null && errorCode == 8026) {
                    return -15
                }
            }
            return responseCode
        }

        return responseCode
    }

    /**
     * Requires a successful transaction, because mTransactionUuid is lateinit. The file name is
     * the bundle id plus "-multilog.zip", for example "com.example.app-multilog.zip" for bundle id
     * "com.example.app".
     */
    private fun buildMergeParams(logMergeTaskTimeoutMs: Int) = parametersOf(
        null,
        udid,
        mapOf(
            "transaction_id" to mTransactionUuid,
            "file_name" to mAppBundleId + "-multilog.zip",
            "bundle_id" to mAppBundleId,
            "app_version" to mAppVersion,
            "log_level" to mLogLevel,
            "log_source" to mLogRequestSource,
            "log_type" to mLogType
        ),
        totalChunks,
        logMergeTaskTimeoutMs
    )

    /**
     * Opens the server transaction for an archive of the given byte size. On success it stores the
     * allowed chunk size and transaction id, returning -3 if either is missing. Returns -2 without
     * network and -17 without a header, and retries once with the LUT header after a retryable
     * auth error.
     */
    private fun performLogTransaction(size: Long, logTaskTimeoutMs: Int): Int {
        Logger.i(TAG, "Processing log transaction operation!")

        val context = get<SDKContext>().context

        if(!get<SDKDataModel>().isNetworkAvailable(context)){
            Logger.i(TAG, "Network error during log transaction request!")
            return -2
        }

        val logTransactionRequest = get<LogTransactionRequest> { buildTransactionParams(size, logTaskTimeoutMs) }
        if (!attachHmacHeader(logTransactionRequest)) {
            return -17
        }
        logTransactionRequest.send()
        val responseCode = mapResponseCode(logTransactionRequest)

        // Both 0 and 1 are success, so the response must carry a non-zero chunk size in kilobytes
        // and a non-empty id for the upload step to proceed.
        if (responseCode == 0 || responseCode == 1){
            chunkSize = logTransactionRequest.getResponse()?.maxAllowedChunkSizeInKb ?: 0
            mTransactionUuid = logTransactionRequest.getResponse()?.transactionUuid.toString()

            if(chunkSize == 0 || mTransactionUuid.isEmpty()){
                return -3
            }
        }else if (responseCode == -1) {
            val errorDetails = logTransactionRequest.lastErrorDetails
            val errorCode: Int? = errorDetails?.errorCode
            Logger.i(TAG, "Log transaction failed with HMAC error $errorCode")
            if (isHmacRetryableError(errorCode)) {
                Logger.i(TAG, "Log transaction attempting with LUT!")
                useLut = true
                return retryTransactionWithLut(logTransactionRequest)
            } else {
                Logger.i(TAG, "Log transaction error is not a candidate of retry!")
            }
        } else if(responseCode == 422){
            val details = logTransactionRequest.lastErrorDetails
            val errorCode: Int? = details?.errorCode
            if (details != null && errorCode == 7603){
                return -13
            }

            if (details != null && errorCode == 8021){
                return -14
            }
        }

        return responseCode
    }

    /**
     * Parameters are positional for the Koin definition: a null first value, the device id, the
     * archive size in bytes, the type "zip" and the timeout.
     */
    private fun buildTransactionParams(size: Long, logTaskTimeoutMs: Int) =
        parametersOf(null, udid, size, "zip", logTaskTimeoutMs)

    /**
     * Repeats the primary success handling for the LUT attempt, but does no further retry and no
     * 422 handling; the caller has already set useLut.
     */
    private fun retryTransactionWithLut(logTransactionRequest: LogTransactionRequest): Int {
        if (!attachHmacHeader(logTransactionRequest)) {
            return -17
        }
        logTransactionRequest.send()
        val responseCode = mapResponseCode(logTransactionRequest)
        if (responseCode == 0 || responseCode == 1){
            chunkSize = logTransactionRequest.getResponse()?.maxAllowedChunkSizeInKb ?: 0
            mTransactionUuid = logTransactionRequest.getResponse()?.transactionUuid.toString()

            if(chunkSize == 0 || mTransactionUuid.isEmpty()){
                return -3
            }
        }
        return responseCode
    }

    /**
     * Sends the archive in totalChunks pieces of chunkSize kilobytes, capped at totalBytes. For
     * example, chunkSize 4 and a 10240-byte archive give a readLen of 4096 and offsets 0, 4096 and
     * 8192. It returns the status of the last request made, or 0 when totalChunks is 0.
     */
    fun performLogUpload(totalBytes: Long, logTaskTimeoutMs: Int): Int {
        Logger.i(TAG, "Processing log upload operation!")

        val context = get<SDKContext>().context

        if(!get<SDKDataModel>().isNetworkAvailable(context)){
            Logger.i(TAG, "Network error during log upload request!")
            return -2
        }

        val logZipFile = openLogZipFile()
        // If totalBytes is smaller than one chunk, the buffer shrinks to the whole archive. For
        // example, chunkSize 512 with 100000 bytes gives a readLen of 100000 instead of 524288.
        var readLen = chunkSize * BYTES_PER_KB
        if (totalBytes < readLen) {
            readLen = totalBytes.toInt()
        }
        val dataChunk = ByteArray(readLen)
        var responseCode = 0

        for (i in 0 until totalChunks) {
            // The offset i * readLen is Int arithmetic. A negative result is rejected by
            // readLogChunk, which ends the loop with -8.
            if (!readLogChunk(logZipFile, dataChunk, i * readLen, readLen)) {
                Logger.e(TAG, "Log chunk reading error!")
                responseCode = -8
                break
            }

            val logUploadRequest = get<LogUploadRequest> { buildUploadParams(i, dataChunk, logTaskTimeoutMs) }
            if (!attachHmacHeader(logUploadRequest)) {
                logZipFile.close()
                return -17
            }

            logUploadRequest.send()

            responseCode = mapResponseCode(logUploadRequest)
            if (isSuccessCode(responseCode)) {
                Logger.i(TAG, "Log chunk ${i + 1} is uploaded!")
                val err = handleChunkUploadResult(logUploadRequest)
                if (err != null) {
                    logZipFile.close()
                    return err
                }
            } else {
                // Any failure other than an auth failure ends the loop with that status. After a
                // LUT retry the loop moves on to the next chunk with useLut now set, so every
                // later chunk also uses the LUT header.
                if (responseCode != -1) break
                val errorDetails = logUploadRequest.lastErrorDetails
                val errorCode = errorDetails?.errorCode
                Logger.i(TAG, "Log upload failed with HMAC error $errorCode")
                if (isHmacRetryableError(errorCode)) {
                    responseCode = retryUploadWithLut(logUploadRequest)
                } else {
                    Logger.i(TAG, "Log upload error $errorCode is not a candidate of retry!")
                }
            }
        }

        logZipFile.close()
        return responseCode
    }

    /**
     * Chunk numbers sent to the server are 1-based (i + 1), while offsets in the file use the
     * 0-based i. The same buffer object is passed for every chunk.
     */
    private fun buildUploadParams(i: Int, dataChunk: ByteArray, logTaskTimeoutMs: Int) =
        parametersOf(
            null,
            udid,
            mTransactionUuid,
            Pair(i + 1, dataChunk),
            logTaskTimeoutMs
        )

    /**
     * Sets useLut so the rebuilt header is a LUTHeader, then resends the same request once and
     * returns its mapped status.
     */
    private fun retryUploadWithLut(logUploadRequest: LogUploadRequest): Int {
        Logger.i(TAG, "Log upload attempting with LUT!")
        useLut = true
        if (!attachHmacHeader(logUploadRequest)) {
            return -17
        }
        logUploadRequest.send()
        return mapResponseCode(logUploadRequest)
    }

    /**
     * 1 differs from 0 only in showing that the LUT header was in use when the server accepted the
     * request.
     */
    private fun isSuccessCode(status: Int): Boolean{
        return status == 0 || status == 1
    }

    /**
     * Opens the archive for reading: the caller-supplied zip when zipFile still exists, otherwise
     * a path built from a base directory found through reflection plus three decoded segments
     * joined by File.separator. RandomAccessFile throws FileNotFoundException when the path cannot
     * be opened.
     */
    private fun openLogZipFile(): RandomAccessFile {
        val filePath: String?
        val mode = LabelDecoder.decode(
            "",
            (CipherKeyD.seed() xor 0xffffce4f.toInt()).toShort(),
            (CipherKeyD.seed() xor 0xffff8aaa.toInt()).toShort()
        )

        if (zipFile != null && zipFile!!.exists()) {
            filePath = zipFile?.absolutePath
        } else {
            val sdkContext = get<SDKContext>().context
            // Base directory is looked up through reflection on the context
            val classKey = (CipherKeyC.seed() xor 0x6955).toShort()
            val classStep = (CipherKeyC.seed() xor 0x1c00).toShort()
            val classChars = IntArray(23)
            val classCursor = CharCursor("")
            var classLen = 0
            while (classCursor.hasNext()) {
                val ch = classCursor.next()
                val decoder = CharDecoder.of(ch)
                val index = decoder.toIndex(ch)
                val keys = KeyTable.KEYS
                classChars[classLen] = decoder.fromIndex(
                    (keys[classLen % keys.size].toInt() xor (classKey + classKey + classLen * classStep)) + index
                )
                classLen++
            }
            val contextClass = Class.forName(String(classChars, 0, classLen))

            val methodKey = (ConstantTable3.seed() xor 0xffffa279.toInt()).toShort()
            val methodChars = IntArray(11)
            val methodCursor = CharCursor("")
            var methodLen = 0
            while (methodCursor.hasNext()) {
                val ch = methodCursor.next()
                val decoder = CharDecoder.of(ch)
                methodChars[methodLen] = decoder.fromIndex(methodKey + methodKey + methodLen + decoder.toIndex(ch))
                methodLen++
            }
            val method: Method = contextClass.getMethod(String(methodChars, 0, methodLen))
            val invoked: Any?
            try {
                method.isAccessible = true
                invoked = method.invoke(sdkContext)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val tempDir = invoked as File

            // Unlike finalizeLogs, this path inserts File.separator between each decoded segment.
            val separator = File.separator
            val builder = StringBuilder().append(tempDir.absolutePath).append(separator)
                .append(
                    ClassNameCodecQl.decode(
                        "",
                        (ConstantTable4.seed() xor 0xffff8d0c.toInt()).toShort(),
                        (ConstantTable4.seed() xor 0xffffbe63.toInt()).toShort()
                    )
                )
                .append(separator)

            val dirKey = (CipherKeyD.seed() xor 0xfffff28c.toInt()).toShort()
            val dirChars = IntArray(18)
            val dirCursor = CharCursor("")
            var dirLen = 0
            while (dirCursor.hasNext()) {
                val ch = dirCursor.next()
                val decoder = CharDecoder.of(ch)
                dirChars[dirLen] = decoder.fromIndex(dirKey + dirKey + dirKey + dirLen + decoder.toIndex(ch))
                dirLen++
            }
            builder.append(String(dirChars, 0, dirLen)).append(separator)

            val nameKey = (CipherKeyA.seed() xor 0xffffe10d.toInt()).toShort()
            val nameChars = IntArray(22)
            val nameCursor = CharCursor("")
            var nameLen = 0
            while (nameCursor.hasNext()) {
                val ch = nameCursor.next()
                val decoder = CharDecoder.of(ch)
                nameChars[nameLen] = decoder.fromIndex(nameKey + nameLen + decoder.toIndex(ch))
                nameLen++
            }
            filePath = builder.append(String(nameChars, 0, nameLen)).toString()
        }

        return RandomAccessFile(filePath, mode)
    }

    /**
     * Rejects a negative offset or a non-positive length. A failed seek is only logged, and the
     * read then starts from the current file position. Any read that returns a count other than -1
     * counts as success, including a short read that leaves the end of the buffer holding bytes
     * from the previous chunk.
     */
    fun readLogChunk(logZipFile: RandomAccessFile, fileReadBuffer: ByteArray, logFileOffset: Int, readBytes: Int): Boolean{
        if (logFileOffset < 0) {
            Logger.e(TAG, "Log chunk offset $logFileOffset is wrong!")
            return false
        }

        if(readBytes <= 0){
            Logger.e(TAG, "Log bytes to read $readBytes is wrong!")
            return false
        }

        try {
            logZipFile.seek(logFileOffset.toLong())
        } catch (e: IOException) {
            Logger.e(TAG, "Error during log file seek operation! " + e.message)
        }

        val serverReadLen: Int

        try {
            serverReadLen = logZipFile.read(fileReadBuffer, 0, readBytes)
        } catch (e: IOException) {
            Logger.e(TAG, "Log chunk read IO Error! " + e.message)
            return false
        } catch (e: IndexOutOfBoundsException) {
            Logger.e(TAG, "Log chunk read IndexOutOfBounds Error! " + e.message)
            return false
        }

        return serverReadLen != -1
    }

    /**
     * Returns null to let the upload loop continue, or -18 when the response is missing or its
     * uploadSuccess flag is not true, even though the HTTP status was a success.
     */
    private fun handleChunkUploadResult(logUploadRequest: LogUploadRequest): Int? {
        return if (logUploadRequest.getResponse()?.uploadSuccess == true) {
            Logger.i(TAG, "Log chunk ${logUploadRequest.getResponse()?.chunkSequenceNumber} upload is success! for ${logUploadRequest.getResponse()?.transactionUuid}")
            null
        } else {
            Logger.i(TAG, "Log chunk ${logUploadRequest.getResponse()?.chunkSequenceNumber} upload is failed for ${logUploadRequest.getResponse()?.transactionUuid}")
            -18
        }
    }


    /**
     * Chooses the header for a request. A LUT header is used when useLut is set or no HMAC key is
     * stored, and only if a log upload token exists; each such use also marks the token for
     * refresh. Otherwise an HMAC header is built from the key. When neither can be built, null is
     * set on the request and false makes the callers return -17.
     */
    fun attachHmacHeader(request: BaseMessage): Boolean {
        val sdkDataModel = get<SDKDataModel>()
        val hmacKey: ByteArray? = sdkDataModel.getHmac()
        var header: BaseHMACHeader? = null
        if (useLut || hmacKey == null || hmacKey.isEmpty()) {
            if (LutManager.getLogUploadToken() != null) {
                LutManager.markRefreshNeeded()
                Logger.i(TAG, "Fallback configuration used for $request")
                header = LUTHeader(mAppBundleId, udid)
            } else {
                Logger.i(TAG, "Failed to set-up configuration for $request")
            }
        } else {
            Logger.i(TAG, "set-up configuration for $request")
            header =
                HMACHeader(hmacKey, mAppBundleId, udid)
        }
        request.setHMACHeader(header)
        return header != null
    }

    /**
     * Only these four server error codes lead to a retry with the LUT header; a null code never
     * does.
     */
    fun isHmacRetryableError(errorCode: Int?): Boolean{
        return errorCode != null && (errorCode == 1004
        || errorCode == 1039
        || errorCode == 1041
        || errorCode == 1057)
    }

    /**
     * Maps a 422 error body: 8021 gives -14, 8026 gives -15 and 7603 gives -13. Any other code, or
     * null, returns 422 itself.
     */
    private fun mapErrorCode(errorCode: Int?): Int {
        val code = when (errorCode) {
            8021 -> -14

            8026 -> -15

            7603 -> -13
            else -> return 422
        }
        return code
    }

    /**
     * Turns an HTTP status into the local status. 200 or 201 give 0, or 1 in LUT mode. 401, 403 or
     * 412 give -1, or -9 in LUT mode, except that a transaction with error 8023 gives -3. 422 goes
     * through mapErrorCode. InsufficientStorage stores the retry delay and gives -4. Any other
     * status gives -3 for a transaction and is otherwise returned unchanged.
     */
    fun mapResponseCode(logRequest: MultipartLogRequest): Int {
        val responseCode = logRequest.responseStatusCode
        val errorCode = logRequest.lastErrorDetails?.errorCode

        Logger.i(TAG, "responseCode=$responseCode errorCode=$errorCode")

        if (responseCode == 200 || responseCode == 201) {
            return if (useLut) 1 else 0
        } else if (responseCode == 401 || responseCode == 412 || responseCode == 403) {
            if (logRequest is LogTransactionRequest && errorCode != null && errorCode == 8023){
                return -3
            }

            return if(useLut){
                -9
            }else {
                -1
            }
        } else if (responseCode == 422) {
            return mapErrorCode(errorCode)
        } else if (responseCode == HttpStatusCode.InsufficientStorage.code) {
            val retryAfterString = logRequest.getHeaderValue("retry-after")

            // Only the first header value is used, and it must be a whole number of seconds
            // because toLong throws NumberFormatException on other text. With no header the delay
            // is 0.
            val retryInSeconds = if (retryAfterString != null && retryAfterString[0] != null) {
                retryAfterString[0].toLong()
            } else {
                0L
            }
            retryAfter = retryInSeconds
            Logger.i(TAG, "Storage exhausted retry after $retryInSeconds seconds!")
            return -4
        }else if(logRequest is LogTransactionRequest){
            return -3
        }
        return responseCode
    }

    /**
     * Deletes every listed file except those whose names end with the active or current suffix.
     * When shouldThis is true, audit logs are also kept; when it is false they are deleted as
     * well. A failed delete is logged and the loop continues.
     */
    private fun cleanupLogFiles(fileList: List<File>, shouldThis: Boolean) {
        Logger.i(TAG, "Cleaning all log files participated in the upload operation!")
        for (f in fileList) {
            if (isActiveLogFile(f)) {
                Logger.i(TAG, "Skipping active log file ${f.name} from cleanup!")
                continue
            }
            if (!shouldThis || !LogDirectories.isAuditLog(f)) {
                if (f.exists() && !f.delete()) {
                    Logger.w(TAG, "Failed to delete log file " + f.name)
                }
            } else {
                Logger.i(TAG, "Skipping audit log file ${f.name} from cleanup!")
            }
        }
    }

    private fun isActiveLogFile(file: File): Boolean {
        return file.name.endsWith(CURRENT_FILE_SUFFIX) || file.name.endsWith(ACTIVE_FILE_SUFFIX)
    }

    /**
     * Returns the input list unchanged together with either the archive length or an error: -7 for
     * SecurityException, and -8 for IOException or when the zip call reports failure or leaves no
     * output file.
     */
    private fun compressFiles(fileList: List<File>, outFile: File): Pair<List<File>, Long> {
        val compressed: Boolean
        try {
            compressed = ZipArchiver.zipFiles(fileList.toMutableList(), outFile)
        } catch (e: IOException) {
            return Pair(fileList, -8L)
        } catch (e: SecurityException) {
            return Pair(fileList, -7L)
        }
        if (compressed && outFile.exists()) {
            return Pair(fileList, outFile.length())
        }
        return Pair(fileList, -8L)
    }

    /**
     * Checks run in this order and the first match wins: already in progress -16, feature disabled
     * -10, empty list -6, console version unsupported -11. Null means the upload may start.
     */
    private fun validateUploadPreconditions(getLogFilesToUpload: List<String>): Int? {
        return when {
            uploadInProgress -> {
                Logger.i(TAG, "Multipart log upload is in progress, please try later!")
                -16
            }

            !isMultipartLogEnabled() -> {
                Logger.i(TAG, "Multipart log upload is not enabled!")
                -10
            }

            getLogFilesToUpload.isEmpty() -> {
                Logger.i(TAG, "Log files list is invalid!")
                -6
            }

            !isConsoleVersionSupported() -> {
                Logger.i(TAG, "Multipart log upload is not supported by UEM!")
                -11
            }

            else -> null
        }
    }

    /**
     * Validates, resets per-upload state, cancels any active previous job and launches compress,
     * transaction, chunk upload and merge in that order. Any failed step finalizes without
     * deleting files, clears uploadInProgress and calls onFailure with that step's status; full
     * success deletes files as requested and calls onSuccess.
     */
    fun startUpload(logFileNames: List<String>, logDetails: LogDetails, callback: Callback?, processAuditLogs: Boolean = true, shouldUploadAuditFiles : Boolean = true) {
        val preconditionError = validateUploadPreconditions(logFileNames)
        if (preconditionError != null) {
            callback?.onFailure(FailureDetails(preconditionError, 0L))
            return
        }

        zipFile = null
        useLut = false
        mLogLevel = logDetails.logLevel()
        mLogType = logDetails.logType()
        mLogRequestSource = logDetails.logRequestSource()

        // The isInitialized check is needed because mLogUploadJob is lateinit and unset before the
        // first upload.
        if (::mLogUploadJob.isInitialized && mLogUploadJob.isActive) {
            Logger.i(TAG, "Log upload job is active, cancelling previous job!")
            mLogUploadJob.cancel()
        }

        mLogUploadJob = coroutineScope.launch {
            uploadInProgress = true

            Logger.i(TAG, "Trying file compression!")
            val pair = prepareZipFile(logFileNames)
            val totalBytes = pair.second
            Logger.i(TAG, "Compressed log size in bytes=$totalBytes")

            // Any value of 0 or less is an error status from prepareZipFile (-1, -7 or -8), and is
            // passed to onFailure as the status.
            if (totalBytes <= 0) {
                Logger.e(TAG, "Compression is failed!")
                finalizeLogs(pair.first, false)
                uploadInProgress = false
                callback?.onFailure(FailureDetails(totalBytes.toInt(), 0L))
                return@launch
            }

            Logger.i(TAG, "Trying log transaction!")
            val transactionStatus = performLogTransaction(totalBytes, logDetails.requestTimeoutMs())
            if (!isSuccessCode(transactionStatus)) {
                Logger.e(TAG, "Log transaction is failed!")
                finalizeLogs(pair.first, false)
                uploadInProgress = false
                callback?.onFailure(FailureDetails(transactionStatus, retryAfter))
                return@launch
            }

            // Sizes of 1024 bytes or more are counted in whole kilobytes, smaller ones in bytes.
            // For example, 10240 bytes gives 10 KB; with chunkSize 4 that is 10 / 4 = 2 with
            // remainder 2, so totalChunks becomes 3.
            val sizeInKb = totalBytes / BYTES_PER_KB.toLong()
            Logger.i(TAG, "Compressed file size in KB=$sizeInKb")
            val effectiveSize = if (sizeInKb == 0L) totalBytes else sizeInKb

            val chunks = effectiveSize / chunkSize.toLong()
            totalChunks = chunks.toInt()
            if (effectiveSize % chunkSize.toLong() > 0) {
                totalChunks += 1
            }
            Logger.i(TAG, "Multipart log total chunks=$totalChunks")

            val uploadStatus = performLogUpload(totalBytes, logDetails.requestTimeoutMs())
            if (!isSuccessCode(uploadStatus)) {
                Logger.e(TAG, "Log upload is failed!")
                finalizeLogs(pair.first, false)
                uploadInProgress = false
                callback?.onFailure(FailureDetails(uploadStatus, retryAfter))
                return@launch
            }

            val mergeStatus = performLogMerge(logDetails.requestTimeoutMs())
            if (!isSuccessCode(mergeStatus)) {
                Logger.e(TAG, "Log merge is failed!")
                finalizeLogs(pair.first, false)
                uploadInProgress = false
                callback?.onFailure(FailureDetails(mergeStatus, retryAfter))
                return@launch
            }

            Logger.i(TAG, "Trying to process the cleanup operation!")
            // Only this success path passes the caller's processAuditLogs and
            // shouldUploadAuditFiles, so files are deleted only after the merge succeeds.
            finalizeLogs(pair.first, processAuditLogs, shouldUploadAuditFiles)
            uploadInProgress = false

            Logger.i(TAG, "Log merge operation is success, releasing the callback!")
            callback?.onSuccess(SuccessDetails(mergeStatus, effectiveSize))

        }

    }

    /**
     * Returns the candidate files paired with either an archive size in bytes or an error: -1 for
     * an empty list or a directory that cannot be made, -8 for a missing zip, or compressFiles'
     * result. Only the last candidate is checked for a ".zip" path; if it exists it is reused
     * through zipFile without compressing.
     */
    fun prepareZipFile(fileCandidates: List<String>): Pair<List<File>, Long> {
        if (fileCandidates.isEmpty()) {
            val messageKey = (CipherKeyC.seed() xor 0x1e69).toShort()
            val messageChars = IntArray(20)
            val messageCursor = CharCursor("")
            var messageLen = 0
            while (messageCursor.hasNext()) {
                val ch = messageCursor.next()
                val decoder = CharDecoder.of(ch)
                val index = decoder.toIndex(ch)
                val keys = KeyTable.KEYS
                messageChars[messageLen] =
                    decoder.fromIndex(index - (keys[messageLen % keys.size].toInt() xor (messageKey + messageLen)))
                messageLen++
            }
            Logger.e(TAG, String(messageChars, 0, messageLen))
            return ArrayList<File>() to -1L
        }

        val sdkContext = get<SDKContext>().context
        // Base directory is looked up through reflection on the context
        val contextClass = Class.forName(
            ClassNameCodecWG.decodeAlternate(
                "",
                (CipherKeyA.seed() xor 0xffffce30.toInt()).toShort(),
                (CipherKeyA.seed() xor 0xffffdcac.toInt()).toShort()
            )
        )
        val methodKey = (ConstantTable4.seed() xor 0xffffebf8.toInt()).toShort()
        val methodChars = IntArray(11)
        val methodCursor = CharCursor("")
        var methodLen = 0
        while (methodCursor.hasNext()) {
            val ch = methodCursor.next()
            val decoder = CharDecoder.of(ch)
            methodChars[methodLen] = decoder.fromIndex(decoder.toIndex(ch) - (methodKey + methodKey + methodLen))
            methodLen++
        }
        val method: Method = contextClass.getMethod(String(methodChars, 0, methodLen))
        val invoked: Any?
        try {
            method.isAccessible = true
            invoked = method.invoke(sdkContext)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val cacheDir = invoked as File

        val zipDir: String = cacheDir.absolutePath +
            ClassNameCodecKl.decode("", (ConstantTable4.seed() xor 0xffffd5ef.toInt()).toShort())
        var f = File(zipDir)
        // mkdir creates only the last directory level, so the reflected base directory must
        // already exist.
        if (!f.exists() && !f.mkdir()) {
            Logger.e(TAG, KeyTable.decode("", (CipherKeyA.seed() xor 0xffffcf99.toInt()).toShort()))
            return ArrayList<File>() to -1L
        }

        var destDir = f.absolutePath + ClassNameResolver3.decode(
            "",
            (ConstantTable4.seed() xor 0xfffff407.toInt()).toShort(),
            (ConstantTable4.seed() xor 0xffffed01.toInt()).toShort()
        )
        f = File(destDir)
        // An existing output directory is emptied so an earlier archive is not left beside the new
        // one.
        if (f.exists()) {
            FileUtils.cleanDirectory(f)
        } else {
            if (!f.mkdir()) {
                Logger.e(
                    TAG,
                    ReflectionHelperA.decode(
                        "",
                        (CipherKeyD.seed() xor 0xffffad89.toInt()).toShort(),
                        (CipherKeyD.seed() xor 0xffffc9fc.toInt()).toShort()
                    )
                )
                return ArrayList<File>() to -1L
            }
        }

        val fileList = ArrayList<File>()
        for (filePath in fileCandidates) {
            fileList.add(File(filePath))
        }

        // When the last path ends in ".zip", all candidates are still returned so finalizeLogs can
        // clean them up, but only that zip is uploaded.
        val zipDetectedFile = fileList.lastOrNull()
        if (zipDetectedFile != null && zipDetectedFile.absolutePath.matches(ZIP_PATTERN)) {
            Logger.i(TAG, LabelDecoder.decodeWithKey("", (CipherKeyD.seed() xor 0xfffface1.toInt()).toShort()))
            if (zipDetectedFile.exists()) {
                zipFile = zipDetectedFile
                return fileList to zipDetectedFile.length()
            }else {
                Logger.i(
                    TAG,
                    ClassNameCodecWl.decode(
                        "",
                        (CipherKeyF.seed() xor 0xfffff5ca.toInt()).toShort(),
                        (CipherKeyF.seed() xor 0xffffd754.toInt()).toShort()
                    )
                )
                return fileList to -8L
            }
        }

        val nameKey = (ConstantTable4.seed() xor 0xffffdf37.toInt()).toShort()
        val nameChars = IntArray(23)
        val nameCursor = CharCursor("")
        var nameLen = 0
        while (nameCursor.hasNext()) {
            val ch = nameCursor.next()
            val decoder = CharDecoder.of(ch)
            nameChars[nameLen] = decoder.fromIndex(decoder.toIndex(ch) - (nameKey + nameLen))
            nameLen++
        }
        // The decoded archive name is appended to the output directory path, and compressFiles
        // writes all candidates into that file.
        destDir = StringBuilder().append(f.absolutePath).append(String(nameChars, 0, nameLen)).toString()
        return compressFiles(fileList, File(destDir))
    }
}
