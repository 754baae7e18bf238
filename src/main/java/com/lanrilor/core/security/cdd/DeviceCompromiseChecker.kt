/*
 * Runs a device compromise scan through LanriLorDevice and passes its single outcome to every
 * caller waiting on it. checkCompromised adds the caller's ScanCallback to a shared list and
 * starts a scan with engineCallbacks. The private callback object then receives the engine's
 * onResult or onError. It builds a Runnable that notifies every queued callback and then empties
 * the list, and hands that Runnable to callbackHandler through a class and method looked up by
 * reflection. Those names, and the suffix used in Config, are rebuilt from code points by small
 * decoding loops at run time.
 */
package com.lanrilor.core.security.cdd

import org.koin.core.component.KoinComponent

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lanrilor.core.LanriLorDevice
import java.lang.reflect.InvocationTargetException
import app.loader.Gz
import app.loader.Kj
import app.loader.Lz
import app.loader.Qs
import app.loader.WG
import app.loader.Yj
import app.loader.dY
import app.loader.rY
import app.loader.uA
import app.loader.uG
import app.loader.xj_2
import app.loader.yG
import app.scan.ScanCallback
import app.util.ComplianceUrlBuilder

object DeviceCompromiseChecker : KoinComponent {
    // Encoded value passed along with the SDK rules hosts.
    private val sdkLocationPart: String =
        run {
            // Each code point read in the loop gets the short key xor its position added before
            // conversion, so index 2 adds key xor 2. More than 23 code points would throw
            // ArrayIndexOutOfBoundsException, and String(codePoints, 0, index) keeps only the
            // filled part.
            val key = (uA.Vh() xor 0x60f0).toShort()
            val codePoints = IntArray(23)
            val cursor = Yj("")
            var index = 0
            while (cursor.Wd()) {
                val codePoint = cursor.od()
                val codec = rY.ih(codePoint)
                codePoints[index] = codec.UE((key.toInt() xor index) + codec.qE(codePoint))
                index++
            }
            String(codePoints, 0, index)
        }

    /**
     * Holds the callers waiting for the current scan. Access is synchronized on the list itself,
     * and it is emptied after each delivered result or error.
     */
    private val callbacks = mutableListOf<ScanCallback>()

    // The looper is obtained reflectively from encoded class and method names.
    private val callbackHandler: Handler =
        run {
            // Decodes the owner class name by subtracting classKey xor index from each code point,
            // the opposite direction of the sdkLocationPart loop.
            val classKey = (Kj.Vh() xor 0xfffffbf5.toInt()).toShort()
            val classCodePoints = IntArray(17)
            val classCursor = Yj("")
            var classIndex = 0
            while (classCursor.Wd()) {
                val codePoint = classCursor.od()
                val codec = rY.ih(codePoint)
                classCodePoints[classIndex] = codec.UE(codec.qE(codePoint) - (classKey.toInt() xor classIndex))
                classIndex++
            }
            val ownerClass = Class.forName(String(classCodePoints, 0, classIndex))
            // Uses two shorts: index times methodStep, xored with methodKey, is added to each code
            // point, so at index 0 the offset is just methodKey.
            val methodKey = (uA.Vh() xor 0x315a).toShort()
            val methodStep = (uA.Vh() xor 0x4147).toShort()
            val methodCodePoints = IntArray(13)
            val methodCursor = Yj("")
            var methodIndex = 0
            while (methodCursor.Wd()) {
                val codePoint = methodCursor.od()
                val codec = rY.ih(codePoint)
                methodCodePoints[methodIndex] =
                    codec.UE(((methodIndex * methodStep) xor methodKey.toInt()) + codec.qE(codePoint))
                methodIndex++
            }
            // Looked up with no parameter types and invoked with a null receiver, so it must be a
            // static no-argument method whose result is a Looper, or the cast below throws
            // ClassCastException.
            val accessor = ownerClass.getDeclaredMethod(String(methodCodePoints, 0, methodIndex))
            val looper =
                try {
                    accessor.isAccessible = true
                    accessor.invoke(null)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            Handler(looper as Looper)
        }

    /**
     * Declared after sdkLocationPart because Config's defaults read it, and object properties
     * initialize from top to bottom.
     */
    private var config = Config()

    private val callback =
        object : ScanCallback {
            override fun onResult(
                rulesId: String,
                checksResult: Map<*, *>,
                error: ErrorCode,
                errors: List<*>,
            ) {
                synchronized(callbacks) {
                    val handler = callbackHandler
                    // Delivery is wrapped in a Runnable and passed to callbackHandler rather than
                    // run here. Every queued callback gets the same four values, and the list is
                    // then cleared, so each callback hears at most one outcome.
                    val arguments =
                        arrayOf<Any>(
                            Runnable {
                                callbacks.forEach { callback ->
                                    callback.onResult(
                                        rulesId,
                                        checksResult,
                                        error,
                                        errors,
                                    )
                                }
                                callbacks.clear()
                            },
                        )
                    // The target class, parameter type and method name are decoded on every
                    // result, so the lookup repeats each time.
                    val targetClass = Class.forName(uG.Lh("", (uA.Vh() xor 0x480b).toShort()))
                    val parameterTypes =
                        arrayOf<Class<*>>(Class.forName(WG.qh("", (Lz.Vh() xor 0x18d1).toShort())))
                    val method =
                        targetClass.getMethod(
                            yG.fh(
                                " 5,^",
                                (xj_2.Vh() xor 0xffffb4a5.toInt()).toShort(),
                                (xj_2.Vh() xor 0xffff914b.toInt()).toShort(),
                            ),
                            *parameterTypes,
                        )
                    try {
                        method.isAccessible = true
                        // Invoked on callbackHandler with the runnable as its only argument; an
                        // exception from the target is unwrapped and rethrown.
                        method.invoke(handler, *arguments)
                    } catch (e: InvocationTargetException) {
                        throw e.cause!!
                    }
                }
            }

            override fun onError(error: ErrorCode) {
                synchronized(callbacks) {
                    val handler = callbackHandler
                    val runnable =
                        Runnable {
                            callbacks.forEach { callback -> callback.onError(error) }
                            callbacks.clear()
                        }
                    // Same handoff as onResult, but every name is decoded inline with its own key.
                    val classKey = (dY.Vh() xor 0xffffef02.toInt()).toShort()
                    val classCodePoints = IntArray(18)
                    val classCursor = Yj("")
                    var classIndex = 0
                    while (classCursor.Wd()) {
                        val codePoint = classCursor.od()
                        val codec = rY.ih(codePoint)
                        val decoded = codec.qE(codePoint)
                        val table = Gz.Vh
                        classCodePoints[classIndex] =
                            codec.UE(decoded - (table[classIndex % table.size].toInt() xor (classKey + classIndex)))
                        classIndex++
                    }
                    val targetClass = Class.forName(String(classCodePoints, 0, classIndex))
                    val parameterKey = (Qs.Vh() xor 0xffffb481.toInt()).toShort()
                    val parameterOffset = (Qs.Vh() xor 0xffffda1c.toInt()).toShort()
                    val parameterCodePoints = IntArray(18)
                    val parameterCursor = Yj("")
                    var parameterIndex = 0
                    while (parameterCursor.Wd()) {
                        val codePoint = parameterCursor.od()
                        val codec = rY.ih(codePoint)
                        parameterCodePoints[parameterIndex] =
                            codec.UE(codec.qE(codePoint) - (parameterKey + parameterIndex) - parameterOffset)
                        parameterIndex++
                    }
                    val parameterType = Class.forName(String(parameterCodePoints, 0, parameterIndex))
                    val methodKey = (Lz.Vh() xor 0x12ca).toShort()
                    val methodCodePoints = IntArray(4)
                    val methodCursor = Yj("")
                    var methodIndex = 0
                    while (methodCursor.Wd()) {
                        val codePoint = methodCursor.od()
                        val codec = rY.ih(codePoint)
                        methodCodePoints[methodIndex] =
                            codec.UE(codec.qE(codePoint) - (methodKey + methodKey + methodIndex))
                        methodIndex++
                    }
                    // Requires exactly one parameter of the decoded type, so the runnable must be
                    // assignable to it for invoke to succeed.
                    val method = targetClass.getMethod(String(methodCodePoints, 0, methodIndex), parameterType)
                    try {
                        method.isAccessible = true
                        method.invoke(handler, runnable)
                    } catch (e: InvocationTargetException) {
                        throw e.cause!!
                    }
                }
            }
        }

    private var inProgress = false

    /**
     * Built during object initialization from config and callback. It is placed after both so that
     * neither is still null when passed.
     */
    private val engineCallbacks =
        EngineCallbacks(config, callback)
    /**
     * Trigger a device compromised scan.
     * Only one request to the Engine will be active at a time.
     * If multiple concurrent requests come in, only one will be sent to the Engine,
     * and the result will be delivered via callback to all.
     */
    fun checkCompromised(
        context: Context,
        callback: ScanCallback,
    ) {
        // Registered before the scan starts so that an outcome arriving during the call still
        // reaches this caller.
        synchronized(callbacks) {
            callbacks.add(callback)
        }
        // The flag is cleared as soon as isDeviceCompromised returns, so it only blocks a request
        // made while that call is still running. A caller skipped here waits in callbacks for the
        // pending outcome.
        if (!inProgress) {
            inProgress = true
            LanriLorDevice.isDeviceCompromised(context, engineCallbacks)
            inProgress = false
        }
    }

    /**
     * Returns the instance created at initialization; no shown code assigns config again.
     */
    fun getConfig() = config

    /**
     * The outcome of one detection run: each check's name with its result, and the failed checks' reason codes.
     */
    class DcdResult {
        /**
         * Keys are check names and values are their outcomes. Both fields start empty and are
         * replaced as a whole rather than appended to.
         */
        var checksResult: Map<String, Boolean> = emptyMap()
        var failedReasonCodes: List<Int> = emptyList()
    }

    /**
     * Each rules location comes from buildRuleUrl with two hosts and a suffix. The FedRAMP pair
     * pass an empty suffix, while the SDK pair pass sdkLocationPart.
     */
    data class Config(
        val ws1FedRampRulesLocation: String =
            ComplianceUrlBuilder.buildRuleUrl(
                "sdk-config.stg.data.gov-cloud.example",
                "sdk-config.data.gov-cloud.example",
                "",
            ),
        val nonWs1FedRampRulesLocation: String =
            ComplianceUrlBuilder.buildRuleUrl(
                "sdk-config.gov.stage-cloud.example",
                "sdk-config.gov.data.services-cloud.example",
                "",
            ),
        val ws1SdkRulesLocation: String =
            ComplianceUrlBuilder.buildRuleUrl(
                "api.staging.region.data.cloud.example",
                "api.na1.region.data.cloud.example",
                sdkLocationPart,
            ),
        val nonWs1SdkRulesLocation: String =
            ComplianceUrlBuilder.buildRuleUrl(
                "api.staging.region.stage-cloud.example",
                "api.na1.region.data.services-cloud.example",
                sdkLocationPart,
            ),
        val cacheDisabled: Boolean = false,
        val trustCachedDisabled: Boolean = false,
    )

    /**
     * Untyped counterpart of DcdResult that matches the Map<*, *> and List<*> parameters of
     * ScanCallback.onResult. As a data class it gets equals and copy, and its fields stay mutable.
     */
    data class DCDResult(
        var checksResult: Map<*, *> = emptyMap<Any, Any>(),
        var failedReasonCodes: List<*> = emptyList<Any>(),
    )
}
