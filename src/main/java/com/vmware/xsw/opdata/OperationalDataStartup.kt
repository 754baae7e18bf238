/*
 * Starts the operational data runtime. initializeWithChameleon blocks on AppRuntime while it does
 * four things in order: it starts a Chameleon context with the settings module, wires named
 * providers into AppRuntime.settings, marks the runtime initialized, and picks staging or
 * production servers from the app's debuggable flag. Each setting is wired by attaching a provider
 * under an id and then binding a key path to a list of ids. Server URLs, launch events and
 * runSuspending blocks are launched as coroutines on AppRuntime rather than run inline.
 */
package com.vmware.xsw.opdata

import android.content.Context
import android.content.pm.ApplicationInfo
import com.ws1.chameleon.ChameleonContext
import com.ws1.chameleon.Configuration
import com.ws1.chameleon.ContextDelegate
import com.ws1.xsw.opdata.OperationalData
import com.vmware.xsw.settings.logger.Logger
import com.vmware.xsw.settings.logger.LoggerLevel
import com.ws1.xsw.settings.providers.AttributeProvider
import com.ws1.xsw.settings.providers.EncryptedPreferencesProvider
import com.ws1.xsw.settings.providers.HttpProvider
import com.ws1.xsw.settings.providers.MemoryProvider
import runtime.AppRuntime
import kotlinx.coroutines.CoroutineScope

object OperationalDataStartup {
    /**
     * Set from the app's debuggable flag during initialization; when true, setDefaultServers
     * selects staging servers.
     */
    var debugBuild: Boolean = false
    var emulator: Boolean = false
    var initCallback: ((Boolean) -> Unit)? = null
        private set
    class NotInitializedException : RuntimeException("'initialize' has not been called")

    enum class DownloadServer { Production, Staging }

    /**
     * Assigned only after the context has started and its resource paths are mapped, and null
     * before that.
     */
    private var chameleonContext: ChameleonContext? = null

    /**
     * Each configure call lists provider ids in order, so attributes merges attributesId followed
     * by overrideAttributesId. Providers from attachFromRegister are looked up by register name,
     * so this runs after initChameleon has loaded the settings module.
     */
    private fun configureSettings(context: Context) {
        val settings = AppRuntime.settings

        //attributes provider
        settings.attach("attributesId", AttributeProvider(context))

        //override attributes provider from the register
        settings.attachFromRegister("overrideAttributesId", "com.vmware.settings.providers.override")
        //merge the attribute settings
        settings.configure("attributes", listOf("attributesId", "overrideAttributesId"))

        //encrypted preferences store
        settings.attach("encryptedPrefsId", EncryptedPreferencesProvider(context))
        settings.configure("store.secure", listOf("encryptedPrefsId"))

        //http provider
        settings.attach("httpId", HttpProvider())
        settings.configure("services.http", listOf("httpId"))
        //supercollider provider from the register
        settings.attachFromRegister("scpId", "com.vmware.settings.providers.supercollider")
        settings.configure("services.supercollider", listOf("scpId"))
        //supercollider provider settings
        settings.attach("scpSettingsId", MemoryProvider())
        settings.configure("services.supercollider._", listOf("scpSettingsId"))
        // Refers by key path to the HTTP provider bound at services.http above.
        settings.setString("services.supercollider._.httpproviderkeypath", "services.http")
        //operational data provider from the register
        settings.attachFromRegister("opdataId", "com.vmware.settings.providers.operationaldata")
        settings.configure("services.opdata", listOf("opdataId"))
        // Downloaded rules scripts go under the app's private files directory.
        settings.setString("services.opdata._.javascript.downloadDirectory", context.filesDir.absolutePath)
    }

    /**
     * The module is added before startup, and get() waits for startup to finish, so the path
     * mappings and settings configured later see a running context. Both modules/asm and opdata
     * map to filesDir/modules.
     */
    private fun initChameleon(context: Context, config:Configuration) {
        config.addModule("libmod_settings.so")
        val chameleonContext = ContextDelegate()
        chameleonContext.chameleonContextCreate(context)
        chameleonContext.startChameleonContext(config).get()
        val modulesPath = context.filesDir.absolutePath + "/modules"
        chameleonContext.setResourcePathMapping("modules/asm", modulesPath)
        chameleonContext.setResourcePathMapping("opdata", modulesPath)
        OperationalDataStartup.chameleonContext = chameleonContext
    }

    /**
     * The URL is written inside a launched coroutine, so the write can finish after
     * setDefaultServers returns.
     */
    private fun applyDownloadServer(server:DownloadServer) {
        AppRuntime.launch {
            when(server) {
                DownloadServer.Production -> {
                    Logger.log(LoggerLevel.info.value, "Download server is production")
                    AppRuntime.settings.setString("services.opdata._.javascript.downloadUrl", "https://api.production.example/api/v1/sdk/compliance/rules")
                }
                DownloadServer.Staging -> {
                    Logger.log(LoggerLevel.info.value, "Download server is staging")
                    AppRuntime.settings.setString("services.opdata._.javascript.downloadUrl", "https://api.staging.example/api/v1/sdk/compliance/rules")
                }
            }
        }
    }

    private fun setDefaultServers() {
        // An app built with FLAG_DEBUGGABLE gets staging reporting and download servers, and any
        // other build gets production servers.
        if(debugBuild) {
            Logger.log(LoggerLevel.info.value, "Set default servers for debug build")
            OperationalData.configureServer(OperationalData.ReportingServer.Staging)
            this.applyDownloadServer(DownloadServer.Staging)
        } else {
            Logger.log(LoggerLevel.info.value, "Set default servers for release build")
            OperationalData.configureServer(OperationalData.ReportingServer.Production)
            this.applyDownloadServer(DownloadServer.Production)
        }
    }

    /**
     * Writes an empty string to the launch key with the runtime callback, then suspends until
     * launchEvents delivers an item.
     */
    internal fun generateLaunchEvent() {
        AppRuntime.launch {
            AppRuntime.settings.setStringWithCallback("services.opdata.activity.launch", "", AppRuntime.callback)
            AppRuntime.launchEvents.receive()
        }
    }

    fun initializeWithChameleon(
        context: Context,
        config: Configuration = Configuration(
            "<PASSPHRASE>".toCharArray(),
            "default.js",
            trustStoreLoc = "truststore/truststore.p12",
            trustStorePass = "<TRUSTSTORE_PASSWORD>".toCharArray()
        )
    ) {
        // Settings need the started context, so configuration follows initChameleon. debugBuild
        // must be read before setDefaultServers uses it.
        AppRuntime.runBlocking(false) {
            initChameleon(context, config)
            configureSettings(context)
            AppRuntime.isInitialized = true
            debugBuild = isDebuggable(context)
            emulator = isEmulator
            setDefaultServers()
            initCallback?.invoke(AppRuntime.isInitialized)
        }
    }

    fun isDebuggable(context: Context): Boolean {
        // Masks the flags: a nonzero result means FLAG_DEBUGGABLE is set, giving true.
        return (0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
    }

    val isEmulator: Boolean
        get() {
            return false
        }

    /**
     * Launches the block on AppRuntime and returns without waiting for it.
     */
    fun runSuspending(block: suspend CoroutineScope.() -> Unit) {
        AppRuntime.launch(block = block)
    }
}
