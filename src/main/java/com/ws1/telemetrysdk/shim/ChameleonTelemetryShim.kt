/*
 * Hosts an embedded script context that runs the telemetry JavaScript module and bridges it to the
 * native TelemetrySDK. The constructor configures and starts the context, loads two native
 * modules, maps script resource paths to the app's files directory and registers named platform
 * functions the script can call. Some of these functions answer queries (host, configuration,
 * environment, refresh token, privacy, app usage), and others are callbacks that report boot, stop
 * and export results, notify the SDK delegate and release the extension latch the caller waits on.
 * The setup, start and stop methods then drive the module by evaluating small scripts.
 */
package com.ws1.telemetrysdk.shim

import android.content.Context
import android.util.Log
import com.lanrilor.sdk.LanriLorSDKException
import com.ws1.chameleon.ChameleonContext
import com.ws1.chameleon.Configuration
import com.ws1.chameleon.ContextDelegate
import com.ws1.chameleon.function.Function
import com.ws1.chameleon.function.FunctionFactory
import com.ws1.chameleon.function.FunctionOutput
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.data.analytics.Analytic
import java.io.IOException
import java.util.LinkedList
import java.util.Queue
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import telemetry.shim.IntelligenceConfiguration
import telemetry.shim.RefreshJWTHolder
import telemetry.shim.RulePayloadEnvConfig
import app.database.DatabaseChecker

class ChameleonTelemetryShim(private val context: Context, private val telemetrySDK: TelemetrySDK) {

    /**
     * Uses TelemetrySDK's simple name, so log lines from this shim appear under the SDK's tag.
     */
    private val tag = TelemetrySDK::class.java.simpleName

    private val configuration: Configuration
    private val telemetryModuleName: String = "libtelemetry.so"
    private val ws1ModuleName: String = "libmod_ws1.so"
    private val moduleScriptPrefix: String

    /**
     * Pending export result handlers in FIFO order; each export callback from the script removes
     * and runs the oldest one, so handlers must be enqueued in the same order as the exports they
     * expect.
     */
    val exportCallbacks: Queue<(String?) -> Unit> = LinkedList()
    var chameleonContext: ChameleonContext? = null
        private set

    val bootCompleteFunction: Function
    val sdkStoppedFunction: Function
    val exportDataFunction: Function
    val privacyConfigFunction: Function
    val appUsageFunction: Function

    init {
        val configurationSecret = "12345"
        val configurationSecurityStore = "default.js"
        val configurationTrustStore = "truststore/truststore.p12"
        val configurationTrustStorePass = "pkcs12FacilityPass"

        // The secret and trust store password are passed as char arrays.
        configuration = Configuration(
            configurationSecret.toCharArray(),
            configurationSecurityStore,
            null,
            null,
            configurationTrustStore,
            configurationTrustStorePass.toCharArray(),
            false
        )

        // Prepended to every evaluated script so `telemetry` resolves through the resource
        // mappings set up below.
        moduleScriptPrefix = "const telemetry = require('modules/telemetry/telemetry.js');\n"

        if (chameleonContext != null) {
            Log.i(tag, "Reusing existing instance of Chameleon context")
        }

        // Modules are added to the configuration before the context starts, and are loaded only
        // after start.
        configuration.addModule(telemetryModuleName)
        configuration.addModule(ws1ModuleName)

        val chameleonContext = ContextDelegate()
        chameleonContext.chameleonContextCreate(context)
        chameleonContext.startChameleonContext(configuration)
        chameleonContext.loadModule(telemetryModuleName)
        chameleonContext.loadModule(ws1ModuleName)

        // Both the prefixed and bare module names map to the same directory, e.g.
        // 'modules/telemetry/telemetry.js' resolves to '<filesDir>/modules/telemetry.js'.
        val modulePath = "${context.filesDir.absolutePath}/modules"
        chameleonContext.setResourcePathMapping("modules/telemetry", modulePath)
        chameleonContext.setResourcePathMapping("telemetry", modulePath)

        chameleonContext.setResourcePathMapping(
            "modules/ws1_intelligence",
            modulePath
        )
        chameleonContext.setResourcePathMapping("ws1_intelligence", modulePath)

        // These local factories build a function that reads the current value each time the script
        // calls it, so later changes in the provider queue or constants are picked up.
        class IntelligenceHostFactory : FunctionFactory {
            override fun create(context: Any?): Function {
                return Function { _ ->
                    FunctionOutput.asString(TelemetrySDKConstants.getHost())
                }
            }
        }

        class IntelligenceConfigurationFactory : FunctionFactory {
            override fun create(context: Any?): Function {
                return Function { _ ->
                    FunctionOutput.asString(this@ChameleonTelemetryShim.intelligenceConfiguration)
                }
            }
        }

        class EnvConfigFromPlatformFactory : FunctionFactory {
            override fun create(context: Any?): Function {
                return Function { _ ->
                    FunctionOutput.asString(this@ChameleonTelemetryShim.envConfigJson)
                }
            }
        }

        class RefreshTokenFromPlatformFactory : FunctionFactory {
            override fun create(context: Any?): Function {
                return Function { _ ->
                    FunctionOutput.asString(this@ChameleonTelemetryShim.getRefreshTokenJson())
                }
            }
        }

        // The callback functions are looked up when the script asks for them, after they are assigned below.
        chameleonContext.registerFunction("__platformCallbackOnBootComplete", object : FunctionFactory {
            override fun create(context: Any?): Function {
                return bootCompleteFunction
            }
        })
        chameleonContext.registerFunction("__platformCallbackOnSDKStopped", object : FunctionFactory {
            override fun create(context: Any?): Function {
                return sdkStoppedFunction
            }
        })
        chameleonContext.registerFunction("__platformCallbackOnExportTelemetryData", object : FunctionFactory {
            override fun create(context: Any?): Function {
                return exportDataFunction
            }
        })
        chameleonContext.registerFunction(
            "__getIntelligenceHostFromPlatform",
            IntelligenceHostFactory()
        )
        chameleonContext.registerFunction(
            "__getIntelligenceConfiguration",
            IntelligenceConfigurationFactory()
        )
        chameleonContext.registerFunction("__getEnvConfigFromPlatform", EnvConfigFromPlatformFactory())
        chameleonContext.registerFunction(
            "__getRefreshTokenFromPlatform",
            RefreshTokenFromPlatformFactory()
        )
        chameleonContext.registerFunction("__getTelemetryPrivacyConfiguration", object : FunctionFactory {
            override fun create(context: Any?): Function {
                return privacyConfigFunction
            }
        })
        chameleonContext.registerFunction("__fetchAppUsageStatistics", object : FunctionFactory {
            override fun create(context: Any?): Function {
                return appUsageFunction
            }
        })

        this.chameleonContext = chameleonContext

        // A non-blank first argument is treated as the boot error message; no arguments or a blank
        // string mean success. On success provider observation starts, and on failure providers
        // are stopped. In both cases the delegate is told and the START latch is released, so a
        // waiting starter resumes either way.
        this.bootCompleteFunction = Function { args ->
            var error: Exception? = null
            if (args.isNotEmpty() && !(args[0].data as String).isBlank()) {
                error = Exception(args[0].data as String)
            }

            if (error == null) {
                this@ChameleonTelemetryShim.telemetrySDK.getExtension().startProviderObservation()
            } else {
                this@ChameleonTelemetryShim.telemetrySDK.getExtension().stopProviders()
            }
            Log.d(this@ChameleonTelemetryShim.tag, "TelemetrySDK successfully initialized: ${this@ChameleonTelemetryShim.telemetrySDK.getStarted().get()}")
            this@ChameleonTelemetryShim.telemetrySDK.getDelegate()?.bootComplete(error)
            this@ChameleonTelemetryShim.telemetrySDK.getExtension().releaseLatch(TelemetrySDKExtension.LatchMethod.START)

            FunctionOutput.asBoolean(true)
        }
        // Same error convention as boot; provider observation is stopped only on a clean stop. The
        // delegate is always notified, and the STOP latch is always released.
        this.sdkStoppedFunction = Function { args ->
            var error: Exception? = null
            if (args.isNotEmpty() && !(args[0].data as String).isBlank()) {
                error = Exception(args[0].data as String)
            }
            if (error == null) {
                this@ChameleonTelemetryShim.telemetrySDK.getExtension().stopProviderObservation()
            }
            this@ChameleonTelemetryShim.telemetrySDK.getDelegate()?.sdkStopped(error)
            this@ChameleonTelemetryShim.telemetrySDK.getExtension().releaseLatch(TelemetrySDKExtension.LatchMethod.STOP)

            FunctionOutput.asBoolean(true)
        }
        // The first argument is the exported file path, or null if absent. With no queued handler
        // the result is dropped, but the EXPORT latch is still released.
        this.exportDataFunction = Function { args ->
            val filePathArg = args?.getOrNull(0)
            this@ChameleonTelemetryShim.exportCallbacks.poll()?.let {
                it.invoke(filePathArg?.data as String?)
            }
            this@ChameleonTelemetryShim.telemetrySDK.getExtension().releaseLatch(TelemetrySDKExtension.LatchMethod.EXPORT)

            FunctionOutput.asBoolean(true)
        }

        // Returns a script null when no category string is given or when the extension has no
        // config for it.
        this.privacyConfigFunction = Function { args ->
            val category = args.getOrNull(0)?.data as String?
            val result = category?.let {
                this@ChameleonTelemetryShim.telemetrySDK.getExtension().getPrivacyConfig(it)
            }
            result?.let { FunctionOutput.asString(it) } ?: FunctionOutput.asNull()
        }

        // Arguments arrive in seconds and are multiplied by 1000 for queryRecords, e.g. start 60
        // and end 120 become 60000 and 120000 ms. Granularity is truncated by toInt, so 2.7
        // becomes 2. If the start, end or granularity argument is missing, the script gets null.
        this.appUsageFunction = Function { args ->
            val startInSeconds = args.getOrNull(0)?.data as Number?
            val endInSeconds = args.getOrNull(1)?.data as Number?
            // The third argument must be a number but is not used
            args.getOrNull(2)?.data as Number?
            val granularity = args.getOrNull(3)?.data as Number?

            val result = if (startInSeconds != null && endInSeconds != null && granularity != null) {
                this@ChameleonTelemetryShim.telemetrySDK.getExtension().queryRecords(startInSeconds.toLong() * 1000, endInSeconds.toLong() * 1000, granularity.toInt())
            } else {
                null
            }
            result?.let { FunctionOutput.asString(it) } ?: FunctionOutput.asNull()
        }
    }

    /**
     * Each provider queue entry holds a serialized Analytic whose value must be a JSON primitive.
     * Missing entries fall back to an empty token, an empty host and unauth mode false. Unlike
     * getRefreshTokenJson, decoding errors here are not caught and reach the script call.
     */
    val intelligenceConfiguration: String
        @Throws(LanriLorSDKException::class, IOException::class, InterruptedException::class)
        get() {
            val accessToken = this.telemetrySDK.getExtension().getProviderQueue().getValue("access_JWT")?.string
            val eventProxyHost = this.telemetrySDK.getExtension().getProviderQueue().getValue("event_proxy_host")?.string
            val unauthMode = this.telemetrySDK.getExtension().getProviderQueue().getValue("is_in_unauth_mode")?.string
            var actualToken = ""
            var actualHost = ""
            var actualUnauthMode = false
            if (accessToken != null) {
                val tokenAsAny = Json.decodeFromString<Analytic>(accessToken)
                val tokenAsJSON = tokenAsAny.value.jsonPrimitive
                actualToken = tokenAsJSON.contentOrNull ?: ""
            }
            if (eventProxyHost != null) {
                val eventProxyHostAsAny = Json.decodeFromString<Analytic>(eventProxyHost)
                val eventProxyHostAsJSON = eventProxyHostAsAny.value.jsonPrimitive
                actualHost = eventProxyHostAsJSON.contentOrNull ?: ""
            }
            if (unauthMode != null) {
                val unauthModeAsAny = Json.decodeFromString<Analytic>(unauthMode)
                val unauthModeAsJSON = unauthModeAsAny.value.jsonPrimitive
                // booleanOrNull yields null for content other than true or false, which becomes
                // false here.
                actualUnauthMode = unauthModeAsJSON.booleanOrNull ?: false
            }
            val intelligenceConfig = IntelligenceConfiguration(actualToken, actualHost, actualUnauthMode)
            return Json.encodeToString(intelligenceConfig)
        }

    /**
     * Built fresh on each read from the compliance rules URL and the extension's currently enabled
     * features.
     */
    val envConfigJson: String
        get() {
            val envConfig = RulePayloadEnvConfig(TelemetrySDKConstants.getComplianceRulesUrl(), this.telemetrySDK.getExtension().getEnabledFeatures())
            return Json.encodeToString(envConfig)
        }

    @Throws(LanriLorSDKException::class, IOException::class, InterruptedException::class)
    fun getRefreshTokenJson(): String {
        // Any failure while decoding the stored Analytic is logged, and the token stays empty. The
        // result is therefore always a serialized RefreshJWTHolder, possibly holding an empty
        // string.
        val tokenAttribute = this.telemetrySDK.getExtension().getProviderQueue().getValue("refresh_JWT")
        var refreshToken = ""
        if (tokenAttribute != null) {
            try {
                val jsonAsAny = Json.decodeFromString<Analytic>(tokenAttribute.string)
                val jsonAsJSON = jsonAsAny.value.jsonPrimitive

                refreshToken = jsonAsJSON.contentOrNull ?: ""
            } catch (e: Exception) {
                Log.e(tag, "Error parsing Refresh Token, returning empty string.")
            }
        }
        return Json.encodeToString(RefreshJWTHolder(refreshToken))
    }

    /**
     * The package name and database path are placed inside single-quoted script string literals.
     * The path is built from DatabaseChecker's directory plus "/Telemetry.db".
     */
    fun setupTelemetryModule(): Boolean {
        if (chameleonContext == null) {
            Log.e(tag, "ChameleonContext is null. Cannot set up TelemetryModule")
            return false
        }
        val databasePath: String = String.format("%s/Telemetry.db", DatabaseChecker.getDatabaseDirectory(context))
        val script = moduleScriptPrefix + "telemetry.setup('${TelemetrySDKConstants.getTelemetryPackageName()}', '${databasePath}');\n"
        // The evaluation result is read with get() and cast to Boolean; a result of any other type
        // throws ClassCastException.
        return this.chameleonContext!!.evaluateScript(script).get() as Boolean
    }

    /**
     * Returns false without evaluating anything when there is no context; otherwise the script's
     * Boolean result is returned.
     */
    fun startTelemetryModule(): Boolean {
        if (chameleonContext == null) {
            Log.e(tag, "ChameleonContext is null. Cannot start up TelemetryModule")
            return false
        }
        val script = moduleScriptPrefix + "telemetry.start();\n"
        return this.chameleonContext!!.evaluateScript(script).get() as Boolean
    }

    /**
     * Mirrors start: it evaluates telemetry.stop() and returns the script's Boolean result.
     */
    fun stopTelemetryModule(): Boolean {
        if (chameleonContext == null) {
            Log.e(tag, "ChameleonContext is null. Cannot stop TelemetryModule")
            return false
        }
        val script = moduleScriptPrefix + "telemetry.stop();\n"
        return this.chameleonContext!!.evaluateScript(script).get() as Boolean
    }
}
