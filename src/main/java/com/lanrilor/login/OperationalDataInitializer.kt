/*
 * Keeps the Operational Data Settings module filled with device, SDK, console, enrollment and
 * management-mode values, and reports feature states through OperationalData. initOperationalData
 * must run first. It starts the library, sets the initialized flag inside runSuspending, forwards
 * library logs and registers the activity listener, whose start callback then calls initDeviceId,
 * verifyAppSignature, updateManagementMode, ensureEnrollmentStatus and initialize. initialize
 * moves the network-bound customer UUID and console version refresh onto a background task, which
 * falls back to initSettingsDefaults on any caught error. Several setting keys, log tags and class
 * names are built at run time from coded values, and several context methods are reached through
 * reflection.
 */
package com.lanrilor.login

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import task.queue.BackgroundTasks

import checks.isMissing

import codec.CharCursor
import codec.CharDecoder
import codec.CipherKeyA
import codec.CipherKeyB
import codec.CipherKeyC
import codec.CipherKeyD
import codec.CipherKeyE
import codec.CipherKeyF
import codec.ClassNameCodec
import codec.ClassNameResolver
import codec.ConstantTable3
import codec.ConstantTable4
import codec.KeyTable
import codec.LabelDecoder
import codec.MethodNameCodec
import codec.ReflectionHelper
import codec.SymbolCodec
import codec.TagCodec
import codec.TextCodec

import com.lanrilor.core.LanriLorDevice
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil
import com.lanrilor.net.OpAppStatusData
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.MDMStatusV1Message.Response.EnrollmentStatus
import com.lanrilor.net.MDMStatusV2Message
import com.lanrilor.opdata.OpDataManagementMode
import com.lanrilor.sdk.AnchorAppEnrollmentState
import com.lanrilor.sdk.SDKManager
import com.lanrilor.sdk.context.SDKContextException
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.signaturevalidation.PackageSignatureCheckUtility
import com.lanrilor.storage.PreferenceErrorListener
import com.ws1.xsw.logging.Logging
import com.ws1.xsw.opdata.OperationalData
import com.vmware.xsw.opdata.OperationalDataStartup
import com.ws1.xsw.settings.Settings
import com.ws1.xsw.settings.Value

import detection.Detection

import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import java.util.UUID

import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

import app.identity.ServerDetailsChannel
import app.identity.ChannelRegistry
import app.identity.ChannelTimingsProvider

import app.util.PreferenceErrorReporter
import app.util.Logger2 as Logger
import app.util.AppInfo

/**
 * One-time initializer for Settings-module-based Operational Data support, with methods for controlled updates.
 */
object OperationalDataInitializer : KoinComponent {
    /**
     * Set to true only inside the runSuspending block of initOperationalData. initOperationalData
     * reads it to skip repeat setup, and updateSettingsFromSdk, updateManagementMode and
     * clearManagementMode read it as a guard; initDeviceId, ensureEnrollmentStatus and
     * verifyAppSignature do not check it.
     */
    private var initialized = false
    /**
     * The last report sent by reportDetectionStatus, compared by equality to suppress repeats. It
     * is null until the first report, so the first one is always sent.
     */
    private var lastReport: Detection.Report? = null

    /**
     * Raised when attempting to call methods before the hosting application called [initOperationalData].
     */
    class OpDataNotInitializedException : RuntimeException("'initialiseOperationalData' has not been called")

    /**
     * Updates the customer UUID and console version in the background, falls back to the defaults
     * if that fails and then runs [callback].
     */
    fun initialize(context: Context, callback: (() -> Unit)?) {
        /**
         * Wrapped as a lambda so updateSettingsFromSdk can run initSettingsDefaults only when it
         * has caught an exception.
         */
        val defaults: () -> Unit = { initSettingsDefaults() }

        /**
         * Runs off the calling thread because fetchCustomerUuid sends a network request. The
         * callback therefore also runs on the background task, after the update or the fallback.
         */
        BackgroundTasks.postToBackground {
            updateSettingsFromSdk(context, defaults, callback)
        }
    }

    /**
     * Writes defaultValue only when the key is absent. An existing key is left unchanged, even one
     * holding an empty string.
     */
    private fun setIfAbsent(settings: Settings, key: String, defaultValue: String) {
        if (!settings.exists(key)) {
            settings.setString(key, defaultValue)
        }
    }

    /**
     * Requests the device status from the server and returns the customer UUID read from the JSON
     * reply. It returns null when the HMAC key is missing, the reply lacks the key, or the URL or
     * JSON is malformed. Other exceptions, including those unwrapped from the reflective call,
     * propagate to the caller; in updateSettingsFromSdk that is the generic catch.
     */
    fun fetchCustomerUuid(context: Context): String? {
        val uuidKey = ClassNameCodec.decode(
            "",
            (CipherKeyC.key() xor 0x3c97).toShort(),
            (CipherKeyC.key() xor 0x5023).toShort()
        )
        val prefs = SDKContextHolder.getInstance().getPreferences()
        val credentials = getKoin().get<SDKDataModel>()
        val keyMissing = isMissing(credentials.getHmac())
        val logTag = SymbolCodec.decode(
            "",
            (CipherKeyA.key() xor 0xffffd61c.toInt()).toShort(),
            (CipherKeyA.key() xor 0xffff8fe5.toInt()).toShort()
        )
        // Without an HMAC key the signed header can't be built, so the method logs an error and
        // returns null before any reflection or network work.
        if (keyMissing) {
            Logger.error(
                logTag,
                TextCodec.decode("", (ConstantTable3.key() xor 0xffffdbc5.toInt()).toShort())
            )
            return null
        }

        val hmacHeader = HMACHeader.Builder().setHeaderKey(credentials.getHmac())
        // Reflective call on the context
        val identifierMethod = Class.forName(ClassNameResolver.decode("", (CipherKeyC.key() xor 0x2517).toShort()))
            .getMethod(
                SymbolCodec.decodeText(
                    "",
                    (CipherKeyF.key() xor 0xfffff976.toInt()).toShort(),
                    (CipherKeyF.key() xor 0xffffb8e0.toInt()).toShort()
                )
            )
        // The reflective result becomes the header's group id. An InvocationTargetException is
        // unwrapped so the caller sees the exception the invoked method itself threw.
        val appIdentifier = try {
            identifierMethod.isAccessible = true
            identifierMethod.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val header = hmacHeader.setGroupId(appIdentifier as String?)
            .setDeviceUid(LanriLorDevice.getAwDeviceUid(context)).build()

        // The message comes from Koin with four parameters: an empty first parameter, the device
        // UID, the stored host preference (empty when absent) and the signed header.
        val mDMStatusV2Message = getKoin().get<MDMStatusV2Message> {
            parametersOf(
                "",
                LanriLorDevice.getAwDeviceUid(context),
                prefs.getString("host", ""),
                header
            )
        }
        return try {
            mDMStatusV2Message.send()

            val result = mDMStatusV2Message.getStatusJson()
            // This return leaves fetchCustomerUuid itself with null, not just the try expression.
            if (result == null || !result.has(uuidKey)) {
                return null
            }
            result.getString(uuidKey)
        } catch (mue: MalformedURLException) {
            val first = (CipherKeyF.key() xor 0xffffe7ae.toInt()).toShort()
            val second = (CipherKeyF.key() xor 0xfffff0df.toInt()).toShort()
            // Builds the log message one code at a time from the cursor, subtracting first plus
            // the index plus second from each value. The array holds 37 codes, so a longer input
            // would overflow it.
            val codes = IntArray(37)
            val cursor = CharCursor("")
            var length = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val decoder = CharDecoder.forCode(code)
                codes[length] = decoder.fromValue(decoder.toValue(code) - (first + length) - second)
                length++
            }
            Logger.logException(logTag, String(codes, 0, length), mue)
            null
        } catch (je: JSONException) {
            Logger.logException(
                logTag,
                MethodNameCodec.decode("", (CipherKeyC.key() xor 0xbd1).toShort()),
                je
            )
            null
        }
    }

    /**
     * Returns the stored console_version preference, or defaultVersion when it is absent.
     * updateSettingsFromSdk passes the current Settings value, so an absent preference keeps that
     * value.
     */
    fun getConsoleVersion(defaultVersion: String): String? =
        SDKContextHolder.getInstance().getPreferences().getString("console_version", defaultVersion)

    private fun updateSettingsFromSdk(
        context: Context,
        defaults: () -> Unit,
        callback: (() -> Unit)?
    ) {
        Logger.debug(
            "OpDataInitializer",
            "Updating Settings module with values from SDK and console"
        )
        // Starts with the SDKContextException text because that catch branch is the only one that
        // does not overwrite it.
        var errorMessage = "SDKContextException while setting Operational Data additional info"
        var exception: Exception? = null

        try {
            // Avoid doing anything in this method if OpData haven't been yet initialized
            if (!initialized) {
                throw OpDataNotInitializedException()
            }
            val settings = Settings.getByName("com.vmware.feature.operationaldata")

            val fetchedCustomerUuid = fetchCustomerUuid(context)
            // Customer UUID rule: a non-empty fetched value replaces the stored one. Otherwise an
            // empty stored value becomes unavailable and a non-empty one is kept. For example, a
            // null fetch with abc stored leaves abc, while a null fetch with nothing stored writes
            // unavailable.
            if (!TextUtils.isEmpty(fetchedCustomerUuid)) {
                settings.setString("store.secure.sdk.customer.uuid", fetchedCustomerUuid)
            } else if (TextUtils.isEmpty(
                    settings.getString(
                        "store.secure.sdk.customer.uuid",
                        ""
                    )
                )
            ) {
                settings.setString("store.secure.sdk.customer.uuid", "unavailable")
            }

            // Console version
            val currentConsoleVersion =
                settings.getString("store.secure.sdk.console.version", "")!!
            // A non-empty result is written. An empty result writes unavailable only if the stored
            // value is empty too. With the preference at 2.1, Settings becomes 2.1; with no
            // preference and 2.0 stored, 2.0 is written back unchanged.
            val updatedConsoleVersion = getConsoleVersion(currentConsoleVersion)
            if (!TextUtils.isEmpty(updatedConsoleVersion)) {
                settings.setString("store.secure.sdk.console.version", updatedConsoleVersion)
            } else if (TextUtils.isEmpty(currentConsoleVersion)) {
                settings.setString("store.secure.sdk.console.version", "unavailable")
            }
        } catch (rce: OpDataNotInitializedException) {
            exception = rce
            errorMessage = "OpDataNotInitializedException while setting Operational Data additional info"
        } catch (rce: SDKContextException) {
            exception = rce
        } catch (e: Exception) {
            // e.g. a failed status request or lookup while fetching the customer UUID
            exception = e
            errorMessage = "Exception while setting Operational Data additional info"
        }

        // If we catch the exception, make sure the 'init defaults' step is executed
        if (exception != null) {
            Logger.logException("OpDataInitializer", errorMessage, exception)
            defaults.invoke()
        }

        // Runs after both the success path and the caught-failure path. The activity listener's
        // launch-event callback therefore follows either the refreshed values or the defaults.
        callback?.invoke()

        Logger.debug(
            "OpDataInitializer",
            "Operational Data additional info initialized"
        )
    }

    /**
     * Each of the two keys that is absent ends up written as uninitialized. Present keys keep
     * their values, even empty ones, because the value read back is only written when the key does
     * not exist.
     */
    private fun initSettingsDefaults() {
        OperationalDataStartup.runSuspending {
            val settings = Settings.getByName("com.vmware.feature.operationaldata")
            // Customer UUID
            val currentCustomerUuid = settings.getString("store.secure.sdk.customer.uuid", "uninitialized")
            setIfAbsent(settings, "store.secure.sdk.customer.uuid", currentCustomerUuid)

            // Console version
            val currentConsoleVersion = settings.getString("store.secure.sdk.console.version", "uninitialized")
            setIfAbsent(settings, "store.secure.sdk.console.version", currentConsoleVersion)
        }
    }

    /**
     * Asks the peer channel for a fresh bundle, which the caller expects to fill the data model's
     * common id. Returns true only if createExtendedBundle returns without throwing. A missing
     * channel, an interruption or any other exception is logged, reported as XSW_ERROR and yields
     * false.
     */
    private fun refreshDeviceUuidFromP2p(p2pContext: ChannelRegistry, context: Context): Boolean {
        Logger.debug("OpDataInitializer", "Refreshing device UUID from P2P")
        val channel = p2pContext.getChannel(ServerDetailsChannel.getChannelId())
        val message = if (channel != null) {
            val config = ChannelTimingsProvider.getInstance(context)
            val timeout = config.getTimeout(ServerDetailsChannel.getChannelId())
            val unit = config.getTimeUnit(ServerDetailsChannel.getChannelId())
            try {
                channel.createExtendedBundle(timeout, unit, 1, null)
                // This return leaves the function, so only the failure branches produce a message
                // string for the logging below.
                return true
            } catch (e: InterruptedException) {
                "P2P refresh interrupted: " + e.message
            } catch (e: Exception) {
                "P2P refresh failed: " + e.message
            }
        } else {
            "Refresh failed, channel " + ServerDetailsChannel.getChannelId() + " not found"
        }
        Logger.debug("OpDataInitializer", message)
        PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.XSW_ERROR, message)
        return false
    }

    /**
     * Makes sure a device id exists (from the data model, a P2P peer, Settings or a new random one)
     * and stores it together with the SDK version and console id.
     */
    fun initDeviceId(p2pContext: ChannelRegistry, dataModel: SDKDataModel, context: Context) {
        Logger.debug("OpDataInitializer", "Check if device id for Operational Data exists")
        val settings = Settings.getByName("com.vmware.feature.operationaldata")

        // Sources are tried in this order: data model, P2P peer, the stored Settings id, then a
        // new random UUID. For example, a blank model id, a failed P2P refresh and a stored id xyz
        // set the model id to xyz; with nothing stored, a random UUID is used. A successful P2P
        // refresh that still leaves the id blank also falls through.
        if (dataModel.getCommonId().isNullOrBlank()) {
            Logger.debug("OpDataInitializer", "Trying to get device id from peer")
            if (!refreshDeviceUuidFromP2p(p2pContext, context) || dataModel.getCommonId().isNullOrBlank()) {
                val deviceId: String = settings.getString("store.secure.shared.sdk.device.uuid", "")
                dataModel.setCommonId(if (TextUtils.isEmpty(deviceId)) UUID.randomUUID().toString() else deviceId)
            }
        }
        // Written on every call, so Settings mirrors whatever id the model now holds, along with
        // the current SDK version and a fixed console id.
        settings.setString("store.secure.shared.sdk.device.uuid", dataModel.getCommonId())
        settings.setString("store.secure.sdk.version", AppInfo.getSdkVersion())
        settings.setString("store.secure.sdk.console.id", "Workspace ONE UEM")
    }

    /**
     * Writes the management mode to Settings. With an enrolled anchor app, the mode comes from
     * that app's enrollment state. Without one, a known package name gets UNKNOWN, a non-zero
     * stored long preference gets STAND_ALONE, and a zero or absent preference gets nothing. Does
     * nothing before initialization, and logs any exception instead of throwing.
     */
    fun updateManagementMode(context: Context) {
        val logTag = TagCodec.decode("", (CipherKeyB.key() xor 0x67e1).toShort())
        if (!initialized) {
            Logger.info(
                logTag,
                SymbolCodec.decode(
                    "",
                    (CipherKeyC.key() xor 0x73ff).toShort(),
                    (CipherKeyC.key() xor 0x34ce).toShort()
                )
            )
            return
        }
        val moduleName = TextCodec.decode("", (CipherKeyC.key() xor 0x5424).toShort())
        try {
            val settings = Settings.getByName(moduleName)
            // An empty or null anchor package name is treated as having no anchor app.
            val noAnchorApp = TextUtils.isEmpty(SDKManager.getCurrentEnrolledAnchorAppPackage(context))
            val modeKey = ClassNameResolver.decode("", (CipherKeyF.key() xor 0xffffc764.toInt()).toShort())
            val mode: OpDataManagementMode
            if (noAnchorApp) {
                val knownApps: Array<String> = AppInfo.getKnownPackageNames()

                val classKey = (CipherKeyA.key() xor 0xffffda61.toInt()).toShort()
                val classCodes = IntArray(23)
                val classCursor = CharCursor("")
                var classLength = 0
                // Each output code is the input value minus the key-table entry at the index
                // (wrapping around the table) XOR the key plus the index. The array holds 23
                // codes.
                while (classCursor.hasNext()) {
                    val code = classCursor.next()
                    val decoder = CharDecoder.forCode(code)
                    val value = decoder.toValue(code)
                    val keys = KeyTable.KEYS
                    classCodes[classLength] =
                        decoder.fromValue(value - (keys[classLength % keys.size].toInt() xor (classKey + classLength)))
                    classLength++
                }
                val receiverClass = Class.forName(String(classCodes, 0, classLength))
                val methodName = ClassNameCodec.decodeText(
                    "",
                    (ConstantTable3.key() xor 0xffff9b96.toInt()).toShort(),
                    (ConstantTable3.key() xor 0xffff8a8e.toInt()).toShort()
                )
                // Reflective call on the context
                val nameMethod = receiverClass.getMethod(methodName)
                val reflectedName = try {
                    nameMethod.isAccessible = true
                    nameMethod.invoke(context)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                // The reflected name is checked against the known package list. A match writes
                // UNKNOWN and returns before the preference check.
                if ((reflectedName as String?) in knownApps) {
                    settings.setString(modeKey, OpDataManagementMode.UNKNOWN.value)

                    val skipKey = (CipherKeyC.key() xor 0x59d2).toShort()
                    val skipCodes = IntArray(78)
                    val skipCursor = CharCursor("")
                    var skipLength = 0
                    while (skipCursor.hasNext()) {
                        val code = skipCursor.next()
                        val decoder = CharDecoder.forCode(code)
                        skipCodes[skipLength] = decoder.fromValue(decoder.toValue(code) - (skipKey + skipKey + skipLength))
                        skipLength++
                    }
                    Logger.debug(logTag, String(skipCodes, 0, skipLength))
                    return
                }
                val preferences = SDKContextHolder.getInstance().getPreferences()

                val prefKey = (CipherKeyE.key() xor 0xffffe1e5.toInt()).toShort()
                val prefCodes = IntArray(23)
                val prefCursor = CharCursor("")
                var prefLength = 0
                while (prefCursor.hasNext()) {
                    val code = prefCursor.next()
                    val decoder = CharDecoder.forCode(code)
                    val value = decoder.toValue(code)
                    val keys = KeyTable.KEYS
                    prefCodes[prefLength] =
                        decoder.fromValue((keys[prefLength % keys.size].toInt() xor (prefKey + prefKey + prefLength)) + value)
                    prefLength++
                }
                // A zero or missing value ends the method without writing any mode, so whatever
                // Settings held stays in place.
                if (preferences.getLong(String(prefCodes, 0, prefLength), 0L) == 0L) {
                    return
                }

                val standAloneKey = (ConstantTable4.key() xor 0xffffa10f.toInt()).toShort()
                val standAloneCodes = IntArray(58)
                val standAloneCursor = CharCursor("")
                var standAloneLength = 0
                while (standAloneCursor.hasNext()) {
                    val code = standAloneCursor.next()
                    val decoder = CharDecoder.forCode(code)
                    standAloneCodes[standAloneLength] = decoder.fromValue(
                        decoder.toValue(code) - (standAloneKey + standAloneKey + standAloneKey + standAloneLength)
                    )
                    standAloneLength++
                }
                Logger.debug(logTag, String(standAloneCodes, 0, standAloneLength))
                mode = OpDataManagementMode.STAND_ALONE
            } else {
                val anchorAppEnrollmentStatus: AnchorAppEnrollmentState =
                    SDKManager.init(context).anchorAppEnrollmentStatus
                // The mode is whatever fromEnrollmentState maps the anchor app's enrollment state
                // to.
                mode = OpDataManagementMode.fromEnrollmentState(anchorAppEnrollmentStatus)
                Logger.debug(
                    logTag,
                    ReflectionHelper.decode(
                        "",
                        (CipherKeyB.key() xor 0x5473).toShort(),
                        (CipherKeyB.key() xor 0x1c71).toShort()
                    ) + mode.value + TextCodec.decodeString(">", (CipherKeyB.key() xor 0x27e).toShort())
                )
            }
            // Reached only by the STAND_ALONE and anchor-app paths. The early returns above write
            // either UNKNOWN or nothing.
            settings.setString(modeKey, mode.value)
        } catch (ex: Exception) {
            Logger.logException(
                logTag,
                LabelDecoder.decode("", (CipherKeyA.key() xor 0xffff9b75.toInt()).toShort()),
                ex
            )
        }
    }

    /**
     * Blanks the stored management mode by writing an empty string. Before initialization it only
     * logs a warning, and any Settings failure is logged rather than thrown.
     */
    fun clearManagementMode() {
        if (!initialized) {
            Logger.warning("OpDataInitializer", "Unable to clear the mode. OpData not yet initialized")
            return
        }
        val settings: Settings
        try {
            settings = Settings.getByName("com.vmware.feature.operationaldata")
            Logger.debug("OpDataInitializer", "Clearing enrollment state on un-enrollment")
            settings.setString("store.secure.sdk.managementMode", "")
        } catch (ex: Exception) {
            Logger.logException(
                "OpDataInitializer",
                "Failed to set management mode in Settings module",
                ex
            )
        }
    }

    /**
     * Maps each enrollment status to its stored name. UnEnrolled is written as Unenrolled, and any
     * status not listed, such as Unknown, becomes Unknown.
     */
    private fun enrollmentStatusName(status: EnrollmentStatus): String {
        return when (status) {
            EnrollmentStatus.Discovered -> "Discovered"
            EnrollmentStatus.Registered -> "Registered"
            EnrollmentStatus.EnrollmentInProgress -> "EnrollmentInProgress"
            EnrollmentStatus.Enrolled -> "Enrolled"
            EnrollmentStatus.EnterpriseWipePending -> "EnterpriseWipePending"
            EnrollmentStatus.DeviceWipePending -> "DeviceWipePending"
            EnrollmentStatus.Retired -> "Retired"
            EnrollmentStatus.UnEnrolled -> "Unenrolled"
            EnrollmentStatus.DeviceNotFound -> "DeviceNotFound"
            else -> "Unknown"
        }
    }

    /**
     * Reports one feature whose name is the status action's string form and whose value is the app
     * status's string form.
     */
    fun reportAppStatus(opAppStatusData: OpAppStatusData) {
        OperationalData.reportFeatures(
            "com.lanrilor.sdk",
            opAppStatusData.statusAction.toString() to opAppStatusData.appStatus.toString())
    }

    /**
     * Runs the Settings write through runSuspending, the same wrapper the activity listener uses
     * for the setup sequence.
     */
    fun setEnrollmentStatus(status: EnrollmentStatus) {
        OperationalDataStartup.runSuspending {
            Settings.getByName(
                "com.vmware.feature.operationaldata"
            ).setString(
                "store.secure.sdk.enrollmentStatus",
                enrollmentStatusName(
                    status
                )
            )
        }
    }

    fun ensureEnrollmentStatus() {
        val settings = Settings.getByName("com.vmware.feature.operationaldata")
        val status =
            settings.getString("store.secure.sdk.enrollmentStatus", "")
        // Only an empty or missing status is replaced with Unknown, so a status set earlier by
        // setEnrollmentStatus survives each activity start.
        if (status.isEmpty()) {
            setEnrollmentStatus(EnrollmentStatus.Unknown)
        }
    }

    /**
     * Reads the package name and PackageManager from context through reflection. Only when
     * PackageSignatureCheckUtility rejects the package does it write four custom values into one
     * scope: an encoded SHA-256 hash of another reflected string, a label, the SDK version and an
     * empty value. An accepted package writes nothing. Reflective failures are rethrown as the
     * invoked method's own exception.
     */
    fun verifyAppSignature(context: Context) {
        val settings = Settings.getByName(
            LabelDecoder.decodeText(
                "",
                (CipherKeyF.key() xor 0xffffc97b.toInt()).toShort(),
                (CipherKeyF.key() xor 0xffff9189.toInt()).toShort()
            )
        )
        // Reflective calls on the context
        val nameMethod = Class.forName(
            ClassNameCodec.decode(
                "",
                (CipherKeyA.key() xor 0xffff9356.toInt()).toShort(),
                (CipherKeyA.key() xor 0xffffc292.toInt()).toShort()
            )
        ).getMethod(TagCodec.decode("", (CipherKeyA.key() xor 0xffffef95.toInt()).toShort()))
        val nameResult = try {
            nameMethod.isAccessible = true
            nameMethod.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // Non-null cast, so a null result throws here before any check runs.
        val packageName = nameResult as String

        val managerClass = Class.forName(TextCodec.decode("", (CipherKeyB.key() xor 0x75d3).toShort()))
        val managerKey = (CipherKeyC.key() xor 0x259b).toShort()
        val managerCodes = IntArray(17)
        val managerCursor = CharCursor("")
        var managerLength = 0
        while (managerCursor.hasNext()) {
            val code = managerCursor.next()
            val decoder = CharDecoder.forCode(code)
            // Each output code adds the key plus the index to the input value. The array holds 17
            // codes.
            managerCodes[managerLength] = decoder.fromValue(managerKey + managerLength + decoder.toValue(code))
            managerLength++
        }
        val managerMethod = managerClass.getMethod(String(managerCodes, 0, managerLength))
        val managerResult = try {
            managerMethod.isAccessible = true
            managerMethod.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val pm = managerResult as PackageManager

        if (!PackageSignatureCheckUtility.isLanriLorApp(packageName, pm)) {
            val message = MethodNameCodec.decode("", (ConstantTable3.key() xor 0xffffb3cc.toInt()).toShort())
            val tagFirst = (ConstantTable4.key() xor 0xffffeacf.toInt()).toShort()
            val tagSecond = (ConstantTable4.key() xor 0xffffde24.toInt()).toShort()
            val tagCodes = IntArray(17)
            val tagCursor = CharCursor("")
            var tagLength = 0
            while (tagCursor.hasNext()) {
                val code = tagCursor.next()
                val decoder = CharDecoder.forCode(code)
                tagCodes[tagLength] = decoder.fromValue(decoder.toValue(code) - (tagFirst + tagLength) - tagSecond)
                tagLength++
            }
            Logger.debug(String(tagCodes, 0, tagLength), message)

            val sourceKey = (CipherKeyA.key() xor 0xffff9026.toInt()).toShort()
            val sourceCodes = IntArray(23)
            val sourceCursor = CharCursor("")
            var sourceLength = 0
            while (sourceCursor.hasNext()) {
                val code = sourceCursor.next()
                val decoder = CharDecoder.forCode(code)
                sourceCodes[sourceLength] = decoder.fromValue(decoder.toValue(code) - (sourceKey + sourceKey + sourceLength))
                sourceLength++
            }
            // Argument array for the static encoder: the SHA-256 hash and the integer 2, matching
            // the declared parameter types of a byte array and an int.
            val hashArguments = arrayOfNulls<Any>(2)
            val sourceMethod = Class.forName(String(sourceCodes, 0, sourceLength))
                .getMethod(TextCodec.decodeText("", (CipherKeyA.key() xor 0xfffffa4e.toInt()).toShort()))
            val sourceResult = try {
                sourceMethod.isAccessible = true
                sourceMethod.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            hashArguments[0] = OpenSSLCryptUtil.sha256Hash(sourceResult as String?)
            val encoderClass = Class.forName(KeyTable.decode("", (CipherKeyA.key() xor 0xfffffe20.toInt()).toShort()))
            val encoderTypes = arrayOf<Class<*>>(ByteArray::class.java, Int::class.java)
            hashArguments[1] = 2
            val encodeMethod = encoderClass.getDeclaredMethod(
                ClassNameResolver.decodeText(
                    "",
                    (CipherKeyD.key() xor 0xffffda65.toInt()).toShort(),
                    (CipherKeyD.key() xor 0xffffc03c.toInt()).toShort()
                ),
                *encoderTypes
            )
            val encoded = try {
                encodeMethod.isAccessible = true
                // Invoked with a null receiver because the encoder method is looked up as a static
                // method with those two parameters.
                encodeMethod.invoke(null, *hashArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val hashValue = encoded as String?
            val hashKey = ReflectionHelper.decode(
                "",
                (CipherKeyC.key() xor 0x2eb8).toShort(),
                (CipherKeyC.key() xor 0x3022).toShort()
            )
            val hashSetting = Value.createWithString(hashValue)

            val scopeKey = (ConstantTable3.key() xor 0xfffffe7b.toInt()).toShort()
            val scopeCodes = IntArray(3)
            val scopeCursor = CharCursor("")
            var scopeLength = 0
            while (scopeCursor.hasNext()) {
                val code = scopeCursor.next()
                val decoder = CharDecoder.forCode(code)
                scopeCodes[scopeLength] = decoder.fromValue((scopeKey.toInt() xor scopeLength) + decoder.toValue(code))
                scopeLength++
            }
            val scope = String(scopeCodes, 0, scopeLength)
            // The same scope string is reused for all four custom writes in this branch.
            settings.custom(scope, hashKey, hashSetting)

            val labelSetting = Value.createWithString(
                LabelDecoder.decode("", (CipherKeyD.key() xor 0xffff9760.toInt()).toShort())
            )
            val labelFirst = (CipherKeyB.key() xor 0x1c7d).toShort()
            val labelSecond = (CipherKeyB.key() xor 0x13b2).toShort()
            val labelCodes = IntArray(23)
            val labelCursor = CharCursor("")
            var labelLength = 0
            while (labelCursor.hasNext()) {
                val code = labelCursor.next()
                val decoder = CharDecoder.forCode(code)
                labelCodes[labelLength] =
                    decoder.fromValue(((labelLength * labelSecond) xor labelFirst.toInt()) + decoder.toValue(code))
                labelLength++
            }
            settings.custom(scope, String(labelCodes, 0, labelLength), labelSetting)

            val versionSetting = Value.createWithString(AppInfo.getSdkVersion())
            val versionKey = (CipherKeyD.key() xor 0xffffb41e.toInt()).toShort()
            val versionCodes = IntArray(26)
            val versionCursor = CharCursor("")
            var versionLength = 0
            while (versionCursor.hasNext()) {
                val code = versionCursor.next()
                val decoder = CharDecoder.forCode(code)
                versionCodes[versionLength] = decoder.fromValue(decoder.toValue(code) - (versionKey + versionLength))
                versionLength++
            }
            settings.custom(scope, String(versionCodes, 0, versionLength), versionSetting)

            val emptySetting = Value.createWithString("")
            settings.custom(
                scope,
                LabelDecoder.decodeText(
                    "",
                    (ConstantTable4.key() xor 0xffffa6bd.toInt()).toShort(),
                    (ConstantTable4.key() xor 0xffffd7f6.toInt()).toShort()
                ),
                emptySetting
            )
        }
    }

    /**
     * Reports the detection state, skipping a report equal to the last one sent.
     */
    fun reportDetectionStatus(report: Detection.Report) {
        // Skips only when a previous report exists and equals this one. Any change in the status
        // pairs sends all six features again.
        if (lastReport != null)
            if (lastReport == report)
                return
        OperationalData.reportFeatures(
            "com.lanrilor.sdk",
            "di_enabled" to report.diStatus().first,
            "di_detected" to report.diStatus().second,
            "rm_enabled" to report.rmStatus().first,
            "rm_detected" to report.rmStatus().second,
            "dcd_enabled" to report.dcdStatus().first,
            "dcd_detected" to report.dcdStatus().second
        )
        // Recorded after the report call, so an exception from reportFeatures leaves the previous
        // report as the comparison base.
        lastReport = report
    }

    /**
     * Starts the Operational Data library once and hooks its logging and the activity lifecycle.
     */
    fun initOperationalData(application: Application, model: SDKDataModel) {
        // Once the flag is set, repeat calls return here, so the library start, logger replacement
        // and listener registration below run only on calls made before then.
        if (initialized) return

        val startKey = (CipherKeyE.key() xor 0xffffaf04.toInt()).toShort()
        val startCodes = IntArray(29)
        val startCursor = CharCursor("")
        var startLength = 0
        while (startCursor.hasNext()) {
            val code = startCursor.next()
            val decoder = CharDecoder.forCode(code)
            startCodes[startLength] = decoder.fromValue(decoder.toValue(code) - (startKey + startKey + startKey + startLength))
            startLength++
        }
        val startMessage = String(startCodes, 0, startLength)
        Logger.debug(
            ClassNameResolver.decodeText(
                "",
                (CipherKeyD.key() xor 0xffff8114.toInt()).toShort(),
                (CipherKeyD.key() xor 0xffffd357.toInt()).toShort()
            ),
            startMessage
        )

        OperationalDataStartup.initializeWithChameleon(application)

        // The flag is set inside runSuspending, so the guards in the other methods pass only after
        // this block has run.
        OperationalDataStartup.runSuspending { initialized = true; Logger.info("OpDataInitializer", "Operational Data initiated") }

        // Replaces the library logger at index 0 with a LogForwarder, so library error logs also
        // reach PreferenceErrorReporter.
        Logging.replaceLogger(
            0,
            LogForwarder(
                ReflectionHelper.decode(
                    "",
                    (CipherKeyE.key() xor 0xfffffb53.toInt()).toShort(),
                    (CipherKeyE.key() xor 0xfffff576.toInt()).toShort()
                ),
                application
            )
        )

        // The listener is passed as the single argument to a method looked up by reflection and
        // invoked on the application. From then on, each activity start reruns the setup sequence.
        val activityListener = ActivityLifecycleListener(application, model)
        val classKey = (CipherKeyF.key() xor 0xffffdbfb.toInt()).toShort()
        val classCodes = IntArray(23)
        val classCursor = CharCursor("")
        var classLength = 0
        while (classCursor.hasNext()) {
            val code = classCursor.next()
            val decoder = CharDecoder.forCode(code)
            classCodes[classLength] = decoder.fromValue((classKey.toInt() xor classLength) + decoder.toValue(code))
            classLength++
        }
        val targetClass = Class.forName(String(classCodes, 0, classLength))
        val parameterTypes = arrayOf<Class<*>>(
            Class.forName(LabelDecoder.decode("", (ConstantTable4.key() xor 0xffffecc0.toInt()).toShort()))
        )
        val arguments = arrayOf<Any?>(activityListener)
        val methodFirst = (CipherKeyD.key() xor 0xffff8c70.toInt()).toShort()
        val methodSecond = (CipherKeyD.key() xor 0xffffdb86.toInt()).toShort()
        val methodCodes = IntArray(34)
        val methodCursor = CharCursor("")
        var methodLength = 0
        while (methodCursor.hasNext()) {
            val code = methodCursor.next()
            val decoder = CharDecoder.forCode(code)
            methodCodes[methodLength] =
                decoder.fromValue(((methodLength * methodSecond) xor methodFirst.toInt()) + decoder.toValue(code))
            methodLength++
        }
        // Reflective registration of the lifecycle listener on the application
        val registerMethod = targetClass.getMethod(String(methodCodes, 0, methodLength), *parameterTypes)
        try {
            registerMethod.isAccessible = true
            registerMethod.invoke(application, *arguments)
        } catch (e: InvocationTargetException) {
            // Rethrows the registration method's own exception rather than the reflection wrapper.
            throw e.cause!!
        }
    }
}
