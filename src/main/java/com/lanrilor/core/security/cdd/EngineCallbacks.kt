/*
 * Supplies the callbacks a device-compromise detection engine calls to fetch its rules payload
 * from remote locations, cache it and a verification payload in the SDK's secure preferences,
 * report detection results or failures to a ScanCallback, and describe the platform. Every storage
 * and fetch callback first checks the SDK state from SDKContextHolder or Koin, and returns an
 * "unavailable" result while the state is IDLE. Cache use is also governed by the current Config,
 * which can be replaced through overwriteConfig and is read afresh on each call. Remote fetching
 * walks four configured locations in order and stops at the first one that yields parsable rules.
 */
package com.lanrilor.core.security.cdd

import org.koin.core.component.KoinComponent

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Base64
import app.scan.ScanCallback
import com.lanrilor.core.security.cdd.model.PlatformDetails
import com.lanrilor.core.security.cdd.model.RulesFromServer
import com.lanrilor.core.security.cdd.model.RulesFromStorage
import com.lanrilor.core.security.cdd.model.ServerResponseModel
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.storage.PreferenceErrorListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import org.koin.core.parameter.parametersOf
import app.util.Logger2
import app.util.PreferenceErrorReporter
import app.util.ReflectionInvoker
import java.lang.reflect.InvocationTargetException
import app.loader.CodePointCursor
import app.loader.DualKeyDecoder
import app.loader.GlyphMapper
import app.loader.KeyBias
import app.loader.KeyMask
import app.loader.KeyOffset
import app.loader.KeyPad
import app.loader.KeySeed
import app.loader.KeyedTextDecoder
import app.loader.SingleKeyDecoder
import app.di2.KoinSetup

/**
 * This class provides callbacks for the compromised device detection engine in order to handle:
 * 1. Rules payload fetch
 * 2. Rules payload storage
 * 3. Receiving detection results
 */
class EngineCallbacks(
    private var config: DeviceCompromiseChecker.Config,
    val listener: ScanCallback
) : KoinComponent {


    /**
     * One Gson instance, built with default settings, is reused for every server response parsed
     * in fetch.
     */
    private val gson: Gson = GsonBuilder().create()

    /**
     * Resolved through the holder on every access rather than captured once, so it follows
     * whatever SDKContext instance is current.
     */
    private val context: Context
        get() {
            return sdkContext.context
        }

    private val sdkContext: SDKContext
        get() = SDKContextHolder.getInstance()

    /**
     * Also looked up on every access; all cached payloads, signatures and verification payloads
     * live in this secure preferences store.
     */
    private val sharedPreferences: SharedPreferences
        get() {
            return sdkContext.securePreferences
        }

    /**
     * Receives the engine's final verdict; checksResult maps each check name to its outcome, and
     * code is translated back into an ErrorCode before the listener is notified.
     */
    fun compromisedDeviceDetectionCompleted(
        rulesId: String,
        checksResult: Map<String, Boolean>,
        code: Int,
        failedReasonCodes: List<Int>
    ) {
        // Builds one line per check, for example {"a": true, "b": false} becomes "a : true\nb :
        // false".
        val results = checksResult.map { "${it.key} : ${it.value}" }.joinToString("\n")
        Logger2.info("", "Dynamic compromise detection is a success for rulesId: $rulesId!")
        Logger2.debug("", "Results: \n$results")
        // A code with no matching ErrorCode makes fromCode return null, and the !! then throws
        // instead of notifying the listener.
        listener.onResult(rulesId, checksResult, ErrorCode.fromCode(code)!!, failedReasonCodes)
    }

    fun failedToCompleteCompromisedDeviceDetection(code: Int) {
        // The safe call keeps the log from throwing on an unknown code, which logs as "null"; the
        // following !! still throws in that case.
        Logger2.error("", "Failed to complete compromised detection. Error code: ${ErrorCode.fromCode(code)?.name}")
        listener.onError(ErrorCode.fromCode(code)!!)
    }


    /**
     * Tries the configured rule locations in a fixed order and returns the first successful
     * result; it returns an ENGINE_PAYLOAD_UNAVAILABLE_FROM_SERVER result, with a null payload and
     * zero version and timestamps, when the SDK is IDLE or every location fails.
     */
    fun fetchRulesFromServer(): RulesFromServer {
        Logger2.info("", "Trying to fetch rules from default source")
        // This SDKContext comes from Koin, not from SDKContextHolder as in the other methods, so
        // the IDLE check depends on the Koin binding.
        val sdkContext: SDKContext = getKoin().get<SDKContext>(SDKContext::class, null, null)
        if (sdkContext.state == SDKContext.State.IDLE) {
            Logger2.info("", "Fetch rules is deferred as state is IDLE")
            return RulesFromServer(payload = null,
                payloadVersion = 0,
                createdAt = 0,
                modifiedAt = 0,
                errorCode = ErrorCode.ENGINE_PAYLOAD_UNAVAILABLE_FROM_SERVER.code)
        }
        val bradaRiaDrivenFedRampUrl = config.ws1FedRampRulesLocation

        // A non-null result ends the search, so later locations are only contacted after the
        // earlier ones have failed.
        fetch(bradaRiaDrivenFedRampUrl, "WS1 FedRAMP domain")?.let { return it }

        val domainSpecifiedUrl = config.nonWs1FedRampRulesLocation

        // The two non-WS1 locations pass an empty label, so their log and error-report messages
        // name no source.
        fetch(domainSpecifiedUrl, "")?.let { return it }

        val bradaRiaDrivenUrl = config.ws1SdkRulesLocation

        fetch(bradaRiaDrivenUrl, "WS1 domain")?.let { return it }


        val downloadFiles = config.nonWs1SdkRulesLocation

        fetch(downloadFiles, "")?.let { return it }

        // Reached only after all four locations returned null.
        return RulesFromServer(payload = null,
            payloadVersion = 0,
            createdAt = 0,
            modifiedAt = 0,
            errorCode = ErrorCode.ENGINE_PAYLOAD_UNAVAILABLE_FROM_SERVER.code)
    }

    /**
     * Fetches the rules from the given url.
     *
     * @param url                 Rules base fetch URL
     * @param sourceLogMessage    fetch description for logging.
     * @return RulesFromServer if rules were successfully retrieved from remote location, null otherwise.
     */
    private fun fetch(url: String, sourceLogMessage: String): RulesFromServer? {
        Logger2.debug("", "fetch from url $url")
        // A new message object is resolved from Koin for each URL, with the URL as its
        // construction parameter.
        val cddNetworkMessage: CddNetworkMessage =
            getKoin().get<CddNetworkMessage>(CddNetworkMessage::class, null) { parametersOf(url) }
        cddNetworkMessage.send()
        // When the script did not load, no parsing is attempted and control goes straight to the
        // shared failure reporting below.
        if (cddNetworkMessage.isScriptLoaded) {
            try {
                val serverResponseModel: ServerResponseModel? =
                    gson.fromJson(cddNetworkMessage.script, ServerResponseModel::class.java)
                // Gson can return null, for example on empty input; that case also falls through
                // to the failure path.
                if (serverResponseModel != null) {
                    return RulesFromServer(
                        payload = serverResponseModel.data.rules.payload,
                        payloadVersion = Integer.parseInt(serverResponseModel.data.rules.payloadVersion),
                        createdAt = serverResponseModel.data.createdAt / 1000,
                        modifiedAt = serverResponseModel.data.modifiedAt / 1000,
                        errorCode = ErrorCode.SUCCESS.code
                    ).also {
                        Logger2.info(
                            "",
                            "Successfully fetched payload rules from $sourceLogMessage"
                        )
                    }
                }
            } catch (e: JsonSyntaxException) {
                Logger2.error(
                    "",
                    "Unable to parse received rules from $sourceLogMessage ${e.message}"
                )
            } catch (numberFormatException: NumberFormatException) {
                Logger2.error(
                    "",
                    "Unable to parse number format from $sourceLogMessage ${numberFormatException.message}"
                )
            }
        } else {
            Logger2.debug("", "Attempt to fetch DJB rules failed")
        }
        // Every unsuccessful attempt, whatever the cause, is logged and reported as a
        // RULE_FETCH_DOMAIN_EVENT before returning null.
        Logger2.info("", "DJB: Unable to fetch rules from $sourceLogMessage")
        PreferenceErrorReporter.reportMessages(
            KoinSetup.get(Context::class.java),
            PreferenceErrorListener.PreferenceErrorCode.RULE_FETCH_DOMAIN_EVENT,
            "DJB: Rule fetch failed from $sourceLogMessage"
        )
        return null
    }

    /**
     * Loads the stored verification payload for the given key.
     *
     * @return the payload, or null if the SDK is IDLE, trust caching is disabled or nothing is stored.
     */
    fun loadStoredRulesVerificationPayload(key: String): ByteArray? {
        val sdkContext = SDKContextHolder.getInstance()
        // Governed by trustCachedDisabled, a separate flag from the cacheDisabled flag used for
        // the rules payload.
        if (sdkContext.state == SDKContext.State.IDLE || config.trustCachedDisabled) {
            return null
        }
        // Entries are keyed "DynCDDVerification-" plus the caller's key and kept as Base64 text,
        // so each key has its own slot; a missing entry yields null.
        return sharedPreferences.getString(
            "DynCDDVerification-$key",
            null
        )?.let { Base64.decode(it, Base64.DEFAULT) }
    }

    /**
     * Replaces the current config.
     */
    internal fun overwriteConfig(config: DeviceCompromiseChecker.Config) {
        Logger2.debug("", "overwriteConfig() calledwith [$config]")
        // Later calls to any callback read the replaced config, since none of them keep a copy.
        this.config = config
    }

    fun retrieveRulesFromStorage(): RulesFromStorage {
        Logger2.debug("", "retrieveRulesFromStorage")
        // While caching is disabled or the SDK is IDLE, storage is treated as empty and
        // ENGINE_PAYLOAD_UNAVAILABLE_IN_STORAGE is reported.
        return if (config.cacheDisabled || SDKContextHolder.getInstance().state == SDKContext.State.IDLE) {
            RulesFromStorage(
                payload = null,
                payloadSignature = null,
                errorCode = ErrorCode.ENGINE_PAYLOAD_UNAVAILABLE_IN_STORAGE.code
            )
        } else {
            val preferences = sharedPreferences
            // The error code is 0 even when nothing has been stored yet, so callers must check the
            // payload and signature for null themselves.
            RulesFromStorage(
                payload = sharedPreferences.getString(
                    "DynamicCDDPayload",
                    null
                )?.let { Base64.decode(it, Base64.DEFAULT) },
                payloadSignature = preferences.getString(
                    "DynamicCDDPayloadSignature",
                    null
                ),
                errorCode = 0
            )
        }
    }

    fun storeRulesPayload(payload: ByteArray, payloadSignature: String): Boolean {
        return if (config.cacheDisabled || SDKContextHolder.getInstance().state == SDKContext.State.IDLE) {
            false
        } else {
            Logger2.debug("", "store new payload with payloadSignature.")
            // The payload text written here is read back with Base64.decode in
            // retrieveRulesFromStorage, so the conversion must produce Base64 text; apply()
            // commits asynchronously, so true is returned before the write reaches disk.
            sharedPreferences
                .edit()
                .putString(
                    "DynamicCDDPayload",
                    ReflectionInvoker.decodeWithReflection(payload)
                )
                .putString(
                    "DynamicCDDPayloadSignature",
                    payloadSignature
                )
                .apply()
            true
        }
    }

    /*
    * Stores the verification payload; nothing is stored while the SDK is IDLE or trust caching is disabled.
    */
    fun storeRulesVerificationPayload(
        key: String,
        payload: ByteArray
    ): Int {
        val sdkContext = SDKContextHolder.getInstance()
        // Unlike storeRulesPayload, which returns a Boolean, this reports refusal as an ErrorCode
        // value.
        if (sdkContext.state == SDKContext.State.IDLE || config.trustCachedDisabled) {
            return ErrorCode.ERROR_VERIFICATION_PAYLOAD_STORE.code
        }
        // Written under the same key scheme that loadStoredRulesVerificationPayload reads, so a
        // later load with the same key returns this payload.
        sharedPreferences
            .edit()
            .putString(
                "DynCDDVerification-$key",
                ReflectionInvoker.decodeWithReflection(payload)
            )
            .apply()
        return ErrorCode.SUCCESS.code
    }

    fun retrievePlatformDetails(context: Context): PlatformDetails {
        val sdkContext = SDKContextHolder.getInstance()
        // The IDLE branch fills the group fields with empty strings; the other branch takes them
        // from SDKDataModel.
        return if (sdkContext.state == SDKContext.State.IDLE) {
            val osVersion = Build.VERSION.SDK_INT.toString()
            // The class name is decoded from two 16-bit keys, each derived from KeySeed.
            val targetClass = Class.forName(
                DualKeyDecoder.decode(
                    "",
                    (KeySeed.value() xor 0xffffa75e.toInt()).toShort(),
                    (KeySeed.value() xor 0xffffc4cf.toInt()).toShort()
                )
            )
            // XOR then toShort keeps only the low 16 bits, sign-extended back to Int; for example
            // 0xffff0005 becomes 5.
            val methodNameKey = (KeyMask.value() xor 0xffffe030.toInt()).toShort().toInt()
            val methodNameChars = IntArray(14)
            val methodNameCursor = CodePointCursor("")
            var methodNameLength = 0
            while (methodNameCursor.hasNext()) {
                val codePoint = methodNameCursor.next()
                val mapper = GlyphMapper.forCodePoint(codePoint)
                // Each output character is the mapper's value of the input code point plus (key
                // xor index); the array holds 14 characters, so a longer input would overflow it.
                methodNameChars[methodNameLength] =
                    mapper.fromValue((methodNameKey xor methodNameLength) + mapper.toValue(codePoint))
                methodNameLength++
            }
            // The method is looked up with no parameters and invoked on the context as its
            // receiver; its result must be a String or the cast throws ClassCastException.
            val method = targetClass.getMethod(String(methodNameChars, 0, methodNameLength))
            val contextDetail = (try {
                method.isAccessible = true
                method.invoke(context)
            } catch (e: InvocationTargetException) {
                // Unwraps the reflective wrapper so callers see the exception the invoked method
                // actually threw.
                throw e.cause!!
            }) as String
            val headerDetail = SingleKeyDecoder.decode("", (KeyMask.value() xor 0xffffd1c9.toInt()).toShort())
            val extraDetailBase = (KeyBias.value() xor 0xfffffef9.toInt()).toShort().toInt()
            val extraDetailStep = (KeyBias.value() xor 0xffffe725.toInt()).toShort().toInt()
            val extraDetailChars = IntArray(5)
            val extraDetailCursor = CodePointCursor("")
            var extraDetailLength = 0
            while (extraDetailCursor.hasNext()) {
                val codePoint = extraDetailCursor.next()
                val mapper = GlyphMapper.forCodePoint(codePoint)
                extraDetailChars[extraDetailLength] = mapper.fromValue(
                    ((extraDetailLength * extraDetailStep) xor extraDetailBase) + mapper.toValue(codePoint)
                )
                extraDetailLength++
            }
            val extraDetail = String(extraDetailChars, 0, extraDetailLength)
            // PlatformDetails takes its values in this order: header, OS version, context detail,
            // extra detail, process id, manufacturer, model, group id and group name.
            PlatformDetails(
                headerDetail,
                osVersion,
                contextDetail,
                extraDetail,
                android.os.Process.myPid().toString(),
                Build.MANUFACTURER,
                Build.MODEL,
                "",
                ""
            )
        } else {
            // The group id and location group id come from this Koin-provided model.
            val sdkModel: SDKDataModel = getKoin().get<SDKDataModel>()
            val osVersion = Build.VERSION.SDK_INT.toString()
            val classNameKey = (KeyMask.value() xor 0xfffff44a.toInt()).toShort().toInt()
            val classNameChars = IntArray(23)
            val classNameCursor = CodePointCursor("")
            var classNameLength = 0
            while (classNameCursor.hasNext()) {
                val codePoint = classNameCursor.next()
                val mapper = GlyphMapper.forCodePoint(codePoint)
                // This branch subtracts instead of adding: with key 3, index 2 and a mapped value
                // of 100, the character value is 100 - (3 + 2) = 95.
                classNameChars[classNameLength] =
                    mapper.fromValue(mapper.toValue(codePoint) - (classNameKey + classNameLength))
                classNameLength++
            }
            val targetClass = Class.forName(String(classNameChars, 0, classNameLength))
            val methodNameKey = (KeyOffset.value() xor 0xffffb23a.toInt()).toShort().toInt()
            val methodNameStep = (KeyOffset.value() xor 0xfffff0b1.toInt()).toShort().toInt()
            val methodNameChars = IntArray(14)
            val methodNameCursor = CodePointCursor("")
            var methodNameLength = 0
            while (methodNameCursor.hasNext()) {
                val codePoint = methodNameCursor.next()
                val mapper = GlyphMapper.forCodePoint(codePoint)
                // The offset varies with position as (index * step) xor key, so equal input code
                // points can decode differently.
                methodNameChars[methodNameLength] = mapper.fromValue(
                    mapper.toValue(codePoint) - ((methodNameLength * methodNameStep) xor methodNameKey)
                )
                methodNameLength++
            }
            val method = targetClass.getMethod(String(methodNameChars, 0, methodNameLength))
            val contextDetail = (try {
                method.isAccessible = true
                method.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }) as String
            val processId = android.os.Process.myPid().toString()
            val manufacturer = Build.MANUFACTURER
            val deviceModel = Build.MODEL
            val groupId = sdkModel.groupId
            val groupName = sdkModel.locationGroupId
            val headerBase = (KeyMask.value() xor 0xffffc7f4.toInt()).toShort().toInt()
            val headerShift = (KeyMask.value() xor 0xffffac65.toInt()).toShort().toInt()
            val headerChars = IntArray(7)
            val headerCursor = CodePointCursor("")
            var headerLength = 0
            while (headerCursor.hasNext()) {
                val codePoint = headerCursor.next()
                val mapper = GlyphMapper.forCodePoint(codePoint)
                // The header offset combines a per-position base with a fixed shift: value - (base
                // + index) + shift.
                headerChars[headerLength] =
                    mapper.fromValue(mapper.toValue(codePoint) - (headerBase + headerLength) + headerShift)
                headerLength++
            }
            val headerDetail = String(headerChars, 0, headerLength)
            // The extra detail comes from a separate keyed decoder, using a key derived from
            // KeyPad.
            val extraDetail = KeyedTextDecoder.decode("=?78>", (KeyPad.value() xor 0x4ba7).toShort())
            PlatformDetails(
                headerDetail,
                osVersion,
                contextDetail,
                extraDetail,
                processId,
                manufacturer,
                deviceModel,
                groupId,
                groupName
            )
        }
    }
}
