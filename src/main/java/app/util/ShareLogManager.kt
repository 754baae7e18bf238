/*
 * Gathers SDK and app log files into one compressed file in a private directory, signs it, and
 * builds a share intent that carries a subject, a filled-in template and a content URI for the
 * file. shareLogsAsync runs shareLogs on a background coroutine. shareLogs calls
 * getShareLogDirectory, cleanShareLogDirectory, compressLogs, buildRequestParams, computeDigest
 * and, when asked, launchChooser, in that order, and stops at the first failure with a negative
 * status code. Object-wide state is the key pair and random generator used for signing, plus a
 * template cached after its first successful read. Class names, method names, log text and intent
 * keys are rebuilt at run time, and many platform calls go through reflection that unwraps
 * InvocationTargetException so callers see the target's own exception.
 */
package app.util

import com.lanrilor.sdk.context.SDKContextHolder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.di2.KoinSetup
import app.logging2.LogProviderHolder
import app.logging2.PrefsLogRequest
import codec.BitSource
import codec.CharCursor
import codec.CipherText
import app.loader.EntropyGenerator
import app.loader.KeyCache
import codec.KeySchedule
import app.loader.KeyState
import codec.LabelDecoder
import codec.MessageDecoder
import codec.NoteDecoder
import codec.SaltSource
import app.loader.SecureEntropy
import app.loader.SecureSeed
import codec.StringDecoder
import app.loader.StringTables
import codec.SymbolDecoder
import app.loader.TextCodec
import codec.TextDecoder
import com.lanrilor.solleno.PinnedKeyStore
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.log.SDKLogManager
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.storage.PreferenceErrorListener
import java.io.BufferedReader
import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Date
import java.util.Locale
import java.util.concurrent.CompletableFuture
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.future
import org.apache.commons.io.FileUtils

/**
 * Util class to build a compressed file of the logs and an intent to share it.
 */
object ShareLogManager {

    /**
     * Keys from the pinned key store; one of them is picked at random when signing a log file.
     */
    private val certHashes = arrayOf(
            KoinSetup.get(PinnedKeyStore::class.java).ruleServerKey,
            KoinSetup.get(PinnedKeyStore::class.java).autoDiscoveryKey
    )

    // SecureRandom created by reflection from an encoded class name
    private val random: SecureRandom = run {
        // offset and step each keep only the low 16 bits of the xor, sign-extended by
        // toShort().toInt(). For instance, an xor result of 0x0001_9000 becomes -28672. Both feed
        // the per-index shift passed to decode.
        val offset = (EntropyGenerator.value() xor 0xffffee2a.toInt()).toShort().toInt()
        val step = (EntropyGenerator.value() xor 0xffffbbbb.toInt()).toShort().toInt()
        // The shift ((index * step) xor offset) + value makes each character's adjustment depend
        // on its position.
        val className = decode("", 26) { index, value -> ((index * step) xor offset) + value }
        // This requires a public no-argument constructor. A throw from Class.forName or
        // getConstructor fails the object's initialisation, and no member of ShareLogManager can
        // then be used.
        val constructor = Class.forName(className).getConstructor()
        val instance = try {
            constructor.isAccessible = true
            constructor.newInstance()
        } catch (e: InvocationTargetException) {
            // Rethrows the constructor's own exception instead of the reflective wrapper. The !!
            // turns a wrapper without a cause into a NullPointerException.
            throw e.cause!!
        }
        // The cast throws ClassCastException if the loaded class is not a SecureRandom subtype.
        instance as SecureRandom
    }

    var enabled: Boolean = false

    /**
     * Email template read from the assets, cached after the first successful read.
     */
    private lateinit var cachedPolicy: String

    /**
     * These are the inputs for shareLogs. A null mLogFiles means only SDK logs are zipped.
     * mIncludeSdkLogs false skips the log manager request. mLaunchIntent false returns the built
     * intent instead of starting a chooser. mGroupId is used only when the SDK has no group id.
     */
    data class ShareLogInfo(
        val mContext: Context,
        val mAppName: String,
        val mAppVersion: String,
        val mLogFiles: List<String>?,
        val mIncludeSdkLogs: Boolean = true,
        val mLaunchIntent: Boolean = true,
        val mGroupId: String? = null,
    )

    /**
     * This is the result of shareLogs. On success it holds a non-null intent and code 0. On
     * failure the intent is null and the code names the step: -1 no directory, -2 cleaning failed,
     * -3 compression failed, -4 no signature, -5 template unreadable, -6 no file URI, -7 no
     * activity for the chooser.
     */
    data class StatusDetails(val mShareIntent: Intent?, val mStatusCode: Int)

    /**
     * Get the share log directory to store zipped log file, creating it when missing.
     * @param context Android context
     * @return the directory, or null when it could not be accessed
     */
    fun getShareLogDirectory(context: Context): File? {
        /**
         * The log tag subtracts, per character, a mask chosen by index modulo the MASKS size,
         * xored with tagKey plus the index.
         */
        val tagKey = (KeyCache.value() xor 0xffffef30.toInt()).toShort().toInt()
        val tagMasks = StringTables.MASKS
        val tag = decode("", 8) { index, value ->
            value - (tagMasks[index % tagMasks.size].toInt() xor (tagKey + index))
        }
        val classKey = (SecureSeed.value() xor 0xfffff1f5.toInt()).toShort().toInt()
        /**
         * The no-argument method resolved next on this class is invoked on the context, and its
         * result is the base directory.
         */
        val contextClass = Class.forName(decode("", 23) { index, value -> value - (classKey + classKey + index) })
        val method = contextClass.getMethod(
            StringDecoder.unpack("", (KeySchedule.value() xor 0xffffcc49.toInt()).toShort())
        )
        /**
         * The invocation sits outside the SecurityException handler below, so a failure here
         * reaches the caller instead of returning null.
         */
        val result = try {
            method.isAccessible = true
            method.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        /**
         * A null base directory makes File treat directoryName as a relative path.
         */
        val baseDirectory = result as File?
        val nameKey = (SecureSeed.value() xor 0xffffc41d.toInt()).toShort().toInt()
        val directoryName = decode("", 10) { index, value -> value - (nameKey + nameKey + nameKey + index) }
        val shareLogDirectory = File(baseDirectory, directoryName)
        try {
            // A missing directory is created together with any missing parents, then returned.
            if (!shareLogDirectory.exists()) {
                val offset = (KeySchedule.value() xor 0xffff9d31.toInt()).toShort().toInt()
                val step = (KeySchedule.value() xor 0xffffbe4b.toInt()).toShort().toInt()
                val masks = StringTables.MASKS
                Logger2.debug(tag, decode("", 55) { index, value ->
                    value - (masks[index % masks.size].toInt() xor (index * step + offset))
                })
                shareLogDirectory.mkdirs()
                return shareLogDirectory
            }
            // An existing directory is only logged and returned unchanged.
            Logger2.debug(
                tag,
                NoteDecoder.decode(
                    "",
                    (KeyCache.value() xor 0xffffe986.toInt()).toShort(),
                    (KeyCache.value() xor 0xfffff86d.toInt()).toShort()
                )
            )
            return shareLogDirectory
        } catch (e: SecurityException) {
            val message = e.message
            // A SecurityException from exists or mkdirs is logged with its message and becomes
            // null, which shareLogs maps to status -1.
            val errorKey = (KeyState.value() xor 0x58f2).toShort().toInt()
            Logger2.warn(tag, decode("", 42) { index, value -> (errorKey xor index) + value } + message)
            return null
        }
    }

    /**
     * Initiate a log manager request that uploads the logs to the console.
     */
    fun initLogger() {
        // Throws NullPointerException when the holder has no context yet.
        val context = SDKContextHolder.getInstance().getContext()!!
        SDKLogManager.dispatchLogRequest(
            context,
            PrefsLogRequest(context).apply {
                // This is the same request shape as in shareLogs, except that isUploadToConsole is
                // true. The method returns nothing to its caller.
                action = 1
                isUploadToConsole = true
            },
            LogProviderHolder.INSTANCE.provider.createEventSession(context, null)
        )
    }

    /**
     * On sharing logs from SDK consumer app:
     * 1. Optionally fetch the SDK log files from the log manager.
     * 2. Compress the SDK and app log files into a single file.
     * 3. Sign the compressed file and build a share intent for it.
     * 4. Optionally launch a chooser for the share intent.
     *
     * Failures at any point in the above steps return immediately with an error code.
     * @param shareLogInfo container of params to construct share log intent.
     * @return A status containing either a ShareLog intent or an error code.
     */
    fun shareLogsAsync(shareLogInfo: ShareLogInfo): CompletableFuture<StatusDetails> =
        CoroutineScope(kotlinx.coroutines.Dispatchers.Default).future { shareLogs(shareLogInfo) }

    /**
     * Each step runs in order, and the method returns at the first failure (see StatusDetails for
     * the codes). Exceptions not caught here, such as those rethrown from reflective calls, escape
     * to the caller. Through shareLogsAsync they complete the future exceptionally.
     */
    suspend fun shareLogs(shareLogInfo: ShareLogInfo): StatusDetails {

        val tag = CipherText.unpack("]si{kSsl", (KeySchedule.value() xor 0xffffeb74.toInt()).toShort())

        val shareLogDir = getShareLogDirectory(shareLogInfo.mContext)
        if (shareLogDir == null) {
            Logger2.error(tag, StringTables.decode("", (SecureSeed.value() xor 0xffffa568.toInt()).toShort()))
            return StatusDetails(null, -1)
        }
        // Cleaning removes files from earlier runs, so the directory holds only the file built
        // now. A missing directory counts as clean.
        if (!cleanShareLogDirectory(shareLogDir)) {
            val offset = (SecureEntropy.value() xor 0xfffff0cb.toInt()).toShort().toInt()
            val step = (SecureEntropy.value() xor 0xffffc525.toInt()).toShort().toInt()
            Logger2.error(tag, decode("", 49) { index, value -> value - ((index * step) xor offset) })
            return StatusDetails(null, -2)
        }

        // fetch SDK log files
        var pathToSdkFiles: List<String>? = null
        // Only when SDK logs are requested. Otherwise pathToSdkFiles stays null and compressLogs
        // zips just the app logs.
        if (shareLogInfo.mIncludeSdkLogs) {
            val request =
                PrefsLogRequest(shareLogInfo.mContext).apply {
                    action = 1
                    isUploadToConsole = false
                }
            val offset = (EntropyGenerator.value() xor 0xfffffbe6.toInt()).toShort().toInt()
            val step = (EntropyGenerator.value() xor 0xfffffebb.toInt()).toShort().toInt()
            val masks = StringTables.MASKS
            Logger2.debug(
                tag,
                decode("", 19) { index, value ->
                    (masks[index % masks.size].toInt() xor (offset + offset + index * step)) + value
                }
            )
            // The untyped result is cast to a nullable list. A null result is allowed, and the
            // size logged next then reads null.
            pathToSdkFiles = SDKLogManager.requestLogs(shareLogInfo.mContext, request) as List<String>?
            Logger2.debug(
                tag,
                StringDecoder.expand("", (KeyState.value() xor 0x4fb2).toShort()) + pathToSdkFiles?.size
            )
        }

        // initiate zipping process
        val contextClass = Class.forName(
            CipherText.expand(
                "",
                (BitSource.value() xor 0xffffea89.toInt()).toShort(),
                (BitSource.value() xor 0xffffda77.toInt()).toShort()
            )
        )
        val nameKey = (SecureSeed.value() xor 0xffff872a.toInt()).toShort().toInt()
        // Resolves a no-argument method on the rebuilt class and invokes it on the context. Its
        // string result becomes the file-name prefix.
        val nameMethod = contextClass.getMethod(decode("", 14) { index, value -> nameKey + nameKey + nameKey + index + value })
        val nameResult = try {
            nameMethod.isAccessible = true
            nameMethod.invoke(shareLogInfo.mContext)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val logFilePrefix = nameResult as String?
        val suffixKey = (EntropyGenerator.value() xor 0xffff9252.toInt()).toShort().toInt()
        // A null prefix is concatenated as the text null, because String?.plus renders null that
        // way.
        val logFileName = logFilePrefix + decode("", 9) { index, value -> suffixKey + index + value }
        val shareLogFile = File(shareLogDir, logFileName)

        // compressLogs must report success and the file must exist afterwards. If either check
        // fails, -3 is returned before any signing.
        val isZipSuccessful = compressLogs(
            pathToSdkFiles,
            shareLogInfo.mLogFiles,
            shareLogFile
        )
        // Share intent should be built only if compressed file exists.
        if (!isZipSuccessful || !shareLogFile.exists()) {
            val errorKey = (SecureEntropy.value() xor 0xffffe8b6.toInt()).toShort().toInt()
            Logger2.error(tag, decode("", 33) { index, value -> value - (errorKey xor index) })
            return StatusDetails(null, -3)
        }
        val shareLogFileSize = shareLogFile.length()
        Logger2.debug(
            tag,
            LabelDecoder.unpack(
                "",
                (KeySchedule.value() xor 0xffff9a6f.toInt()).toShort(),
                (KeySchedule.value() xor 0xffff92c9.toInt()).toShort()
            ) + shareLogFileSize
        )
        // The map is read three times below by keys built at run time. A missing key gives null,
        // which the string templates below render as the text null.
        val requestParams: Map<String, String?> = buildRequestParams(shareLogInfo)

        val launchEmailKey = CipherText.decode("", (SaltSource.value() xor 0x77af).toShort())
        val launchEmail = requestParams[launchEmailKey]
        val gSuiteOffset = (KeyCache.value() xor 0xffffb618.toInt()).toShort().toInt()
        val gSuiteBias = (KeyCache.value() xor 0xffffd832.toInt()).toShort().toInt()
        val gSuiteIdKey = decode("", 2) { index, value -> value - (gSuiteOffset + index) - gSuiteBias }
        val gSuiteID = requestParams[gSuiteIdKey]
        val deviceIdKey = StringTables.unpack("acuidgLh", (KeyCache.value() xor 0xffffce85.toInt()).toShort())
        val deviceId = requestParams[deviceIdKey]
        val appName = shareLogInfo.mAppName
        val separator = StringDecoder.unpack("", (SecureEntropy.value() xor 0xffffa381.toInt()).toShort())

        // The hash input is launchEmail, gSuiteID, deviceId and appName joined by separator,
        // combined in computeDigest with the file's first bytes.
        val hashString = computeDigest("$launchEmail$separator$gSuiteID$separator$deviceId$separator$appName", shareLogFile)

        // computeDigest returns null on every handled failure. Null or empty gives -4, together
        // with an authorisation-failure report that carries the launchEmail value.
        if (TextUtils.isEmpty(hashString)) {
            val errorKey = (SecureEntropy.value() xor 0xffffe5ad.toInt()).toShort().toInt()
            Logger2.error(tag, decode("", 21) { index, value -> value - (errorKey + errorKey + errorKey + index) })
            PreferenceErrorReporter.reportErrors(
                shareLogInfo.mContext,
                PreferenceErrorListener.PreferenceErrorCode.SHARE_LOG_AUTHORISATION_FAILURE,
                *arrayOf(
                    SymbolDecoder.decode(
                        "",
                        (SecureEntropy.value() xor 0xffff8810.toInt()).toShort(),
                        (SecureEntropy.value() xor 0xffffd5c5.toInt()).toShort()
                    ) + launchEmail
                )
            )
            return StatusDetails(null, -4)
        }

        val subjectOffset = (KeyCache.value() xor 0xffff8bf1.toInt()).toShort().toInt()
        val subjectBias = (KeyCache.value() xor 0xffff8630.toInt()).toShort().toInt()
        // The subject joins the same four values as the hash input, but with its own separator.
        val subjectSeparator = decode("", 2) { index, value -> subjectOffset + index + value + subjectBias }
        val subject = "$launchEmail$subjectSeparator$gSuiteID$subjectSeparator$deviceId$subjectSeparator$appName"
        // The template is read at most once per process while reads succeed. After an IOException
        // it stays uninitialised, so the next call tries the asset again.
        if (!::cachedPolicy.isInitialized) {
            try {
                val context = shareLogInfo.mContext
                val assetClassKey = (KeySchedule.value() xor 0xffff879f.toInt()).toShort().toInt()
                // The asset manager is reached through a reflected no-argument method invoked on
                // the context.
                val assetClass = Class.forName(decode("", 23) { index, value -> (assetClassKey xor index) + value })
                val assetMethodKey = (KeySchedule.value() xor 0xffffd46a.toInt()).toShort().toInt()
                val assetMethod = assetClass.getMethod(decode("", 9) { index, value -> value - (assetMethodKey xor index) })
                val assetResult = try {
                    assetMethod.isAccessible = true
                    assetMethod.invoke(context)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                val assetManager = assetResult as AssetManager
                val assetOffset = (BitSource.value() xor 0xffffe1cd.toInt()).toShort().toInt()
                val assetStep = (BitSource.value() xor 0xffffe3d6.toInt()).toShort().toInt()
                val inputStream = assetManager.open(decode("", 29) { index, value -> ((index * assetStep) xor assetOffset) + value })
                // 8 shl 10 sets an 8192-character buffer. use closes the reader, and with it the
                // asset stream, even when reading fails.
                cachedPolicy = BufferedReader(
                    inputStream.reader(),
                    8 shl 10
                ).use { it.readText() }

            } catch (e: IOException) {
                val message = e.message
                Logger2.error(
                    tag,
                    MessageDecoder.decode(
                        "",
                        (EntropyGenerator.value() xor 0xffffe2fe.toInt()).toShort(),
                        (EntropyGenerator.value() xor 0xfffffbda.toInt()).toShort()
                    ) + message
                )
                // Returns -5 before any intent is built.
                return StatusDetails(null, -5)
            }
        }

        // Fill in the email template
        val appVersion = shareLogInfo.mAppVersion
        val versionKey = (KeySchedule.value() xor 0xffffe7c0.toInt()).toShort().toInt()
        // The console version comes from the same map under its own runtime-built key.
        val consoleVersion = requestParams[decode("", 10) { index, value -> versionKey + versionKey + index + value }]
        // Locale.US fixes how numbers are formatted. The arguments go in a fixed order:
        // launchEmail, gSuiteID, deviceId, appName, appVersion, consoleVersion, the current time
        // formatted by DateUtils2, then hashString. The template's placeholders must follow that
        // order.
        val emailHtml = String.format(
            Locale.US,
            cachedPolicy,
            launchEmail,
            gSuiteID,
            deviceId,
            appName,
            appVersion,
            consoleVersion,
            DateUtils2.formatGmt(Date()),
            hashString
        )

        // Create intent object
        val shareIntent = Intent()
        // The action and MIME type are strings rebuilt at run time.
        shareIntent.action = StringDecoder.decode("", (KeyState.value() xor 0x25a2).toShort())
        val typeKey = (KeyState.value() xor 0x55de).toShort().toInt()
        shareIntent.type = decode("", 15) { index, value -> typeKey + index + value }
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // this line is to grant read permission of file in resolver app
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val receiverOffset = (BitSource.value() xor 0xffff8292.toInt()).toShort().toInt()
        val receiverBias = (BitSource.value() xor 0xffffef13.toInt()).toShort().toInt()
        // A single receiver is wrapped in an array because the extra below stores a string array.
        val receiver = decode("", 22) { index, value -> receiverOffset + index + value - receiverBias }
        val receivers = arrayOf(receiver)
        val receiversKey = (KeySchedule.value() xor 0xffffe1ab.toInt()).toShort().toInt()
        val receiverMasks = StringTables.MASKS
        shareIntent.putExtra(
            decode("", 26) { index, value ->
                value - (receiverMasks[index % receiverMasks.size].toInt() xor (receiversKey + index))
            },
            receivers
        )
        // The subject built above is stored under a runtime-built key.
        shareIntent.putExtra(
            TextDecoder.unpack(
                "",
                (SecureSeed.value() xor 0xffffc9b9.toInt()).toShort(),
                (SecureSeed.value() xor 0xffffe70d.toInt()).toShort()
            ),
            subject
        )
        val bodyKey = (SecureSeed.value() xor 0xffff9632.toInt()).toShort().toInt()
        // The filled template is attached as the body extra.
        shareIntent.putExtra(
            decode("", 25) { index, value -> value - (bodyKey + bodyKey + index) },
            emailHtml
        )
        // Only IllegalArgumentException is handled here. FileProvider.getUriForFile throws it when
        // the file lies outside the provider's configured paths, which gives -6.
        try {
            val providerClassKey = (KeyState.value() xor 0x4421).toShort().toInt()
            val providerMasks = StringTables.MASKS
            val providerClass = Class.forName(decode("", 23) { index, value ->
                (providerMasks[index % providerMasks.size].toInt() xor (providerClassKey + providerClassKey + index)) + value
            })
            val providerMethodKey = (KeyCache.value() xor 0xffff943d.toInt()).toShort().toInt()
            val providerMethod = providerClass.getMethod(decode("", 14) { index, value ->
                value - (providerMethodKey + providerMethodKey + providerMethodKey + index)
            })
            // Unwrapping means an IllegalArgumentException thrown by the invoked method also
            // reaches the handler below.
            val providerResult = try {
                providerMethod.isAccessible = true
                providerMethod.invoke(shareLogInfo.mContext)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The authority is the reflected string plus a fixed suffix. It must match a provider
            // declared for the app, or getUriForFile fails. A null reflected result is
            // concatenated as the text null.
            val authority = (providerResult as String?) + SymbolDecoder.decode(
                "",
                (KeyCache.value() xor 0xffffbfec.toInt()).toShort(),
                (KeyCache.value() xor 0xffffa646.toInt()).toShort()
            )
            val uriToFile = FileProvider.getUriForFile(
                shareLogInfo.mContext,
                authority,
                shareLogFile
            )
            val uriOffset = (SecureSeed.value() xor 0xffffa65c.toInt()).toShort().toInt()
            val uriBias = (SecureSeed.value() xor 0xffffcd3f.toInt()).toShort().toInt()
            // The content URI is attached under a runtime-built key.
            shareIntent.putExtra(
                decode("", 27) { index, value -> uriOffset + index + value + uriBias },
                uriToFile
            )
        } catch (e: IllegalArgumentException) {
            val message = e.message
            val errorKey = (EntropyGenerator.value() xor 0xffffa549.toInt()).toShort().toInt()
            Logger2.error(tag, decode("", 52) { index, value -> (errorKey xor index) + value } + message)
            return StatusDetails(null, -6)
        }
        // With mLaunchIntent false nothing is started, and the intent is returned with 0 for the
        // caller to launch.
        return if (shareLogInfo.mLaunchIntent) launchChooser(shareLogInfo, shareIntent)
        else StatusDetails(shareIntent, 0)
    }

    /**
     * Signs the given input together with the start of the file using one of the pinned keys.
     * @return the encoded signature, or null when it could not be computed
     */
    fun computeDigest(inputString: String, file: File): String? {
        val tagKey = (KeyCache.value() xor 0xffff97ca.toInt()).toShort().toInt()
        val tag = decode("", 8) { index, value -> value - (tagKey + tagKey + index) }

        // Reads at most the first 1024 bytes. A 300-byte file gives a 300-byte buffer, and a
        // 5000-byte file a 1024-byte one. An empty file gives an empty buffer, so only inputString
        // is hashed.
        val buffer = ByteArray(min(1024.toLong(), file.length()).toInt())
        val mode = SymbolDecoder.decode(
            "",
            (SecureEntropy.value() xor 0xffff89be.toInt()).toShort(),
            (SecureEntropy.value() xor 0xffff8c7e.toInt()).toShort()
        )

        try {
            // use closes the file even when readFully throws. readFully throws EOFException if the
            // file is shorter than the buffer by the time it is read.
            RandomAccessFile(file, mode).use { raf ->
                raf.readFully(buffer)
            }
            // With two entries in certHashes, counterSign is 0 or 1. Only the chosen index is
            // logged, never the key itself.
            val counterSign = random.nextInt(certHashes.size)
            val logOffset = (EntropyGenerator.value() xor 0xfffff0e2.toInt()).toShort().toInt()
            val logBias = (EntropyGenerator.value() xor 0xffffb101.toInt()).toShort().toInt()
            Logger2.debug(
                tag,
                decode("", 26) { index, value -> logOffset + index + value + logBias } + counterSign
            )
            // If ReflectionInvoker.isAllZero reports true for the chosen key, signing stops and
            // null is returned.
            if (ReflectionInvoker.isAllZero(certHashes[counterSign])) {
                Logger2.error(tag, LabelDecoder.decode("", (BitSource.value() xor 0xffff928c.toInt()).toShort()))
                return null
            }
            // digest() resets the MessageDigest after each call, so the same instance computes the
            // second hash independently of the first.
            val digest = MessageDigest.getInstance(CipherText.unpack("", (SaltSource.value() xor 0x6f01).toShort()))
            // firstHash covers inputString as UTF-8 followed by the buffered file bytes.
            val firstHash = digest.digest(inputString.toByteArray(Charsets.UTF_8) + buffer)
            val certHash = certHashes[counterSign]
            val separatorOffset = (BitSource.value() xor 0xffffda0f.toInt()).toShort().toInt()
            val separatorStep = (BitSource.value() xor 0xffffa04e.toInt()).toShort().toInt()
            val separator = decode("", 1) { index, value -> ((index * separatorStep) xor separatorOffset) + value }
            // secondHash covers the chosen key bytes, the separator as UTF-8, then firstHash. This
            // is the value that gets encoded and returned.
            val secondHash = digest.digest(certHash + separator.toByteArray(Charsets.UTF_8) + firstHash)
            val encoderKey = (KeySchedule.value() xor 0xffffcd55.toInt()).toShort().toInt()
            // Resolves a static method that takes a byte array and an int. It is invoked with a
            // null receiver and the flag 2, and its result is cast to String?.
            val encoderClass = Class.forName(decode("", 19) { index, value -> value - (encoderKey + index) })
            val encodeMethod = encoderClass.getDeclaredMethod(
                MessageDecoder.decode(
                    "",
                    (KeySchedule.value() xor 0xffffe590.toInt()).toShort(),
                    (KeySchedule.value() xor 0xffffc52a.toInt()).toShort()
                ),
                ByteArray::class.java,
                Int::class.javaPrimitiveType
            )
            val encoded = try {
                encodeMethod.isAccessible = true
                encodeMethod.invoke(null, secondHash, 2)
            } catch (e: InvocationTargetException) {
                // Unwrapping lets the handlers below match the encoder's own exception types.
                throw e.cause!!
            }
            return encoded as String?
        } catch (e: IllegalArgumentException) {
            // Each handled exception is logged with its message and falls through to the null
            // return. Unhandled ones, such as a missing reflected class or method, reach the
            // caller.
            Logger2.error(
                tag,
                LabelDecoder.unpack(
                    "",
                    (BitSource.value() xor 0xffffd751.toInt()).toShort(),
                    (BitSource.value() xor 0xfffffeb6.toInt()).toShort()
                ) + e.message
            )
        } catch (e: FileNotFoundException) {
            Logger2.error(tag, TextDecoder.unmask("", (SecureEntropy.value() xor 0xffff9341.toInt()).toShort()) + e.message)
        } catch (e: SecurityException) {
            Logger2.error(tag, StringDecoder.decode("", (SecureSeed.value() xor 0xffff9325.toInt()).toShort()) + e.message)
        } catch (e: EOFException) {
            Logger2.error(
                tag,
                CipherText.expand(
                    "",
                    (SaltSource.value() xor 0x7920).toShort(),
                    (SaltSource.value() xor 0x1c7d).toShort()
                ) + e.message
            )
        } catch (e: IOException) {
            // FileNotFoundException and EOFException are IOException subtypes. They must stay
            // above this handler to keep their own messages.
            val message = e.message
            val errorKey = (SaltSource.value() xor 0x15b8).toShort().toInt()
            Logger2.error(tag, decode("", 36) { index, value -> errorKey + errorKey + index + value } + message)
        } catch (e: NoSuchAlgorithmException) {
            val message = e.message
            val errorOffset = (SecureEntropy.value() xor 0xffffe0c1.toInt()).toShort().toInt()
            val errorStep = (SecureEntropy.value() xor 0xffff9962.toInt()).toShort().toInt()
            val masks = StringTables.MASKS
            Logger2.error(
                tag,
                decode("", 49) { index, value ->
                    (masks[index % masks.size].toInt() xor (errorOffset + errorOffset + index * errorStep)) + value
                } + message
            )
        }
        // Reached only after a handled exception. shareLogs treats null as status -4.
        return null
    }

    /**
     * Wraps the share intent in a chooser titled from a string resource and starts it from the
     * context. Success returns the share intent itself, not the chooser, with code 0.
     */
    private fun launchChooser(shareLogInfo: ShareLogInfo, shareIntent: Intent): StatusDetails {

        val tag = StringTables.decode("", (EntropyGenerator.value() xor 0xffffc060.toInt()).toShort())
        val messageOffset = (KeyState.value() xor 0x717d).toShort().toInt()
        val messageStep = (KeyState.value() xor 0x417a).toShort().toInt()
        Logger2.debug(tag, decode("", 23) { index, value -> value - ((index * messageStep) xor messageOffset) })

        try {
            val resId = com.lanrilor.core.R.string.S1
            val titleClass = Class.forName(
                TextDecoder.decode(
                    "",
                    (SecureSeed.value() xor 0xffff9741.toInt()).toShort(),
                    (SecureSeed.value() xor 0xffffe883.toInt()).toShort()
                )
            )
            val titleKey = (SecureSeed.value() xor 0xffffd263.toInt()).toShort().toInt()
            // A reflected method taking one int is invoked with the resource id. Its result, cast
            // to String?, becomes the chooser title.
            val titleMethod = titleClass.getMethod(
                decode("", 9) { index, value -> titleKey + titleKey + index + value },
                Int::class.javaPrimitiveType
            )
            val title = try {
                titleMethod.isAccessible = true
                titleMethod.invoke(shareLogInfo.mContext, resId)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val sendEmail = Intent.createChooser(shareIntent, title as String?)
            val starterOffset = (SecureSeed.value() xor 0xffffa5bb.toInt()).toShort().toInt()
            val starterBias = (SecureSeed.value() xor 0xfffff718.toInt()).toShort().toInt()
            val starterClass = Class.forName(decode("", 23) { index, value -> value - (starterOffset + index) + starterBias })
            val intentClass = Class.forName(StringDecoder.decode("", (KeyState.value() xor 0x2004).toShort()))
            val startKey = (SecureEntropy.value() xor 0xffffd9b7.toInt()).toShort().toInt()
            // The start method is resolved by name, with the rebuilt Intent class as its only
            // parameter, and invoked on the context with the chooser.
            val startMethod = starterClass.getMethod(
                decode("", 13) { index, value -> startKey + index + value },
                intentClass
            )
            try {
                startMethod.isAccessible = true
                startMethod.invoke(shareLogInfo.mContext, sendEmail)
            } catch (e: InvocationTargetException) {
                // Unwrapping lets an ActivityNotFoundException from the start call reach the
                // handler below, which returns -7.
                throw e.cause!!
            }

            return StatusDetails(shareIntent, 0)

        } catch (e: ActivityNotFoundException) {
            val message = e.message
            val errorOffset = (SecureSeed.value() xor 0xffffc8ed.toInt()).toShort().toInt()
            val errorBias = (SecureSeed.value() xor 0xffff8a57.toInt()).toShort().toInt()
            // The tag here is built separately from the one used at the top of the method.
            Logger2.error(
                decode("", 8) { index, value -> errorOffset + index + value - errorBias },
                CipherText.decode("", (EntropyGenerator.value() xor 0xffffa5b8.toInt()).toShort()) + message
            )
            return StatusDetails(null, -7)
        }
    }


    /**
     * Collects the environment, group, device and console details sent along with the logs.
     * @param shareLogInfo container of params to construct share log intent.
     * @return the collected details by key
     */
    fun buildRequestParams(shareLogInfo: ShareLogInfo): Map<String, String?> {
        // Both dependencies are resolved from KoinSetup on every call.
        val sdkContext = KoinSetup.get(SDKDataModel::class.java)
        val sharedPreferences = KoinSetup.get(SDKContext::class.java).getSecurePreferences()

        var consoleEmail: String? = sdkContext.getServerUrl()
        // TextUtils.isEmpty is true for null as well as for the empty string, so a null server URL
        // also becomes empty.
        if (TextUtils.isEmpty(consoleEmail)) {
            consoleEmail = ""
        }
        var gSuiteId: String? = sdkContext.getGroupId()
        // When the SDK has no org group details, fall back to the group id from ShareLogInfo.
        if (TextUtils.isEmpty(gSuiteId)) {
            Logger2.debug("ShareLog", "OG details from SDK is empty, fetching from ShareLogInfo!")
            gSuiteId = shareLogInfo.mGroupId
        }
        // If the SDK gives null and mGroupId is null, the value ends as empty. A whitespace-only
        // id is not empty and is kept.
        if (TextUtils.isEmpty(gSuiteId)) {
            gSuiteId = ""
        }
        // Blank ids become empty. A null from getAwDeviceUid stays null, because let runs only on
        // non-null values.
        val deviceId: String? = LanriLorDevice.getAwDeviceUid(shareLogInfo.mContext)?.let {
            if (it.isBlank()) "" else it
        }
        // A missing preference defaults to empty, and a blank stored value is normalised to empty
        // as well.
        val consoleVersion: String? = sharedPreferences.getString("console_version", "")?.let {
            if (it.isBlank()) "" else it
        }

        // Of the four values, only deviceId and the console version can be null. shareLogs reads
        // these entries back by runtime-built keys.
        return mapOf(
            "environment" to consoleEmail,
            "" to gSuiteId,
            "deviceId" to deviceId,
            "uemVersion" to consoleVersion
        )
    }

    /**
     * Cleans the share log directory to dump the current logs.
     * @param shareLogDirectory
     * @return false when the directory could not be cleaned
     */
    fun cleanShareLogDirectory(shareLogDirectory: File): Boolean {
        // Starts as true, so a missing directory, which needs no cleaning, counts as success.
        var returnValue = true
        try {
            if (shareLogDirectory.exists()) {
                Logger2.debug("ShareLog", "Cleaning the share log directory for capturing new logs!")
                // Deletes the directory's contents but not the directory itself, so the path from
                // getShareLogDirectory stays usable.
                FileUtils.cleanDirectory(shareLogDirectory)
            }
        } catch (e: SecurityException) {
            Logger2.error("ShareLog", "Error while cleaning share log directory! " + e.message)
            // The caller maps false to status -2.
            returnValue = false
        } catch (e: IOException) {
            Logger2.error("ShareLog", "Error while clearing share log directory! " + e.message)
            returnValue = false
        }
        return returnValue
    }


    /**
     * @param pathToSdkLogs
     * @param pathToAppLogs
     * @param compressedLogFile
     * @return whether the log files were compressed
     */
    fun compressLogs(
        pathToSdkLogs: List<String>?,
        pathToAppLogs: List<String>?,
        compressedLogFile: File
    ): Boolean {
        // SDK paths are added before app paths, and a null list adds nothing. Paths are not
        // checked for existence here.
        val files = ArrayList<File>()
        pathToSdkLogs?.let {
            for (path in pathToSdkLogs) {
                files.add(File(path))
            }
        }
        pathToAppLogs?.let {
            for (path in pathToAppLogs) {
                files.add(File(path))
            }
        }
        Logger2.debug("ShareLog", "Number of log files=" + files.size)

        try {
            // The archiver's own boolean is returned. IOException and SecurityException become
            // false, which shareLogs maps to -3.
            return ZipArchiver.zipFiles(files, compressedLogFile)
        } catch (e: IOException) {
            Logger2.error("ShareLog", "IOException caught during log compression " + e.message)
            return false
        } catch (e: SecurityException) {
            Logger2.error("ShareLog", "SecurityException caught during log compression " + e.message)
            return false
        }
    }

    // Rebuilds an encoded string code point by code point, applying [shift] to each decoded value
    private inline fun decode(encoded: String, capacity: Int, shift: (index: Int, value: Int) -> Int): String {
        // capacity must be at least the number of code points the cursor yields. Only the first
        // index entries become the result.
        val codePoints = IntArray(capacity)
        val cursor = CharCursor(encoded)
        var index = 0
        while (cursor.hasNext()) {
            val codePoint = cursor.next()
            // Each code point picks its own TextCodec, which turns it into a value, lets shift
            // adjust that value by position, and converts it back. For example, with shift value -
            // (key + index) and key 5, a value of 100 at index 2 becomes 93.
            val codec = TextCodec.of(codePoint)
            codePoints[index] = codec.encode(shift(index, codec.decode(codePoint)))
            index++
        }
        return String(codePoints, 0, index)
    }
}
