/*
 * Implements ChameleonContext by running each operation as a task on one shared single-thread
 * executor, so native calls and function registrations happen one at a time, in submission order.
 * The companion object queues loading of the chameleon_jni library before any instance can submit
 * work, so every native call runs after the load. chameleonContextCreate must come before
 * startChameleonContext, because the start task reads appContext. The driverStarted flag in the
 * companion is shared by all instances and is only read or written inside executor tasks.
 */
package com.ws1.chameleon

import android.content.Context
import android.content.res.AssetManager
import com.ws1.chameleon.function.Function
import com.ws1.chameleon.function.FunctionFactory
import com.ws1.chameleon.function.FunctionOutput
import com.ws1.chameleon.http.HttpFunction
import com.ws1.xsw.crypto.Crypto
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.logging.Logger

internal open class ContextDelegate : ChameleonContext {

    /**
     * lateinit: if the start task reads it before chameleonContextCreate sets it, an
     * UninitializedPropertyAccessException reaches the caller from Future.get as an
     * ExecutionException.
     */
    private lateinit var appContext: Context

    private external fun nativeLoadModule(libName: String): Boolean

    private external fun nativeEvaluateJavascript(js: String): Boolean

    private external fun nativeHasDeviceDriverEvent(eventId: String): Boolean

    private external fun nativeEmitEvent(eventId: String, eventData: FunctionOutput)

    private external fun nativeStartChameleonContext(config: ConfigurationExt, assetManager: AssetManager)

    private external fun nativeStop()

    private external fun nativeSetStoragePathMapping(prefix: String, path: String)

    private external fun nativeSetResourcePathMapping(prefix: String, path: String)

    /**
     * registerDefaultFunctions
     * Registers the built-in "http" function with the FunctionRegistry before the driver starts.
     */
    private fun registerDefaultFunctions() {
        // registerFunction queues this on the executor, so it runs before the start task submitted
        // right after it. Each start call registers "http" again.
        registerFunction("http", object : FunctionFactory {
            override fun create(context: Any?): Function {
                // Throws ClassCastException if the registry passes a value that is not a Context.
                return HttpFunction(context as Context)
            }
        })
    }

    override fun chameleonContextCreate(app: Context){
        appContext = app
        FunctionRegistry.getInstance().setContext(appContext)
    }

    override fun startChameleonContext(config: Configuration): Future<Boolean> {
        registerDefaultFunctions()
        // A second start returns false without reinitializing. The check runs on the executor
        // thread, so two concurrent starts cannot both pass it.
        return executor.submit(Callable {
            if (driverStarted) {
                return@Callable false
            }
            Crypto.initCrypto(appContext.applicationInfo.nativeLibraryDir)
            val filesDir = appContext.filesDir.absolutePath
            val ext = ConfigurationExt(config.pin, "", filesDir)
            ext.keyStoreLoc = config.keyStoreLoc
            ext.keyStorePass = config.keyStorePass
            ext.trustStoreLoc = config.trustStoreLoc
            ext.trustStorePass = config.trustStorePass
            // toTypedArray copies the list, so addModule calls made after this point do not affect
            // this start.
            ext.moduleLibNames = config.moduleLibNames.toTypedArray()
            ext.bypassCryptoInitialization = config.bypassCryptoInitialization
            val assetManager = appContext.assets
            // If this throws, driverStarted stays false and Future.get throws ExecutionException.
            nativeStartChameleonContext(ext, assetManager)
            driverStarted = true
            return@Callable true
        })
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun stopChameleonContext() {
        // get() blocks until the native stop has run. Calling this from the executor thread itself
        // would deadlock, because the only worker is busy. Resetting the flag lets
        // startChameleonContext run again.
        executor.submit {
            nativeStop()
            driverStarted = false
        }.get()
    }

    override fun evaluateScript(script: String): Future<Boolean> {
        // Logger.entering logs at FINER level on the caller's thread.
        LOG.entering(ContextDelegate::class.java.simpleName, "evaluateScript")
        return executor.submit(Callable {
            return@Callable nativeEvaluateJavascript(script)
        })
    }

    override fun hasEvent(eventId: String): Future<Boolean> {
        return executor.submit( Callable {
            return@Callable nativeHasDeviceDriverEvent(eventId)
        })
    }

    override fun emitEvent(eventId: String, eventData: String, isJSON: Boolean): Future<Boolean> {
        return executor.submit(Callable {
            // With isJSON true, "{\"a\":1}" is wrapped as JSON; with false, the same text is sent
            // as a plain string.
            val funcoutput = if (isJSON) FunctionOutput.asJSON(eventData) else FunctionOutput.asString(eventData)
            nativeEmitEvent(eventId, funcoutput)
            // true only means nativeEmitEvent returned. It says nothing about whether a handler
            // exists; use hasEvent to check that.
            return@Callable true
        })
    }

    override fun emitEvent(eventId: String, eventData: Number): Future<Boolean> {
        return executor.submit(Callable {
            // Every Number is widened to Double. For example, Long 9007199254740993 arrives as
            // 9007199254740992.0.
            val eventoutput = FunctionOutput.asNumber(eventData.toDouble())
            nativeEmitEvent(eventId, eventoutput)
            return@Callable true
        })
    }

    override fun emitEvent(eventId: String, eventData: Boolean): Future<Boolean> {
        return executor.submit(Callable{
            val eventoutput = FunctionOutput.asBoolean(eventData)
            nativeEmitEvent(eventId, eventoutput)
            return@Callable true
        })
    }

    override fun emitEvent(eventId: String, eventData: ByteArray): Future<Boolean> {
        return executor.submit(Callable {
            val eventoutput = FunctionOutput.asRaw(eventData)
            nativeEmitEvent(eventId, eventoutput)
            return@Callable true
        })
    }

    override fun loadModule(libName: String): Boolean {
        // The Future is not kept, so the native result is not returned. The true below only means
        // the task was queued.
        executor.submit {
            nativeLoadModule(libName)
        }

        return true
    }

    override fun setStoragePathMapping(prefix: String, path: String) : Future<Boolean> {
        return executor.submit( Callable {
            nativeSetStoragePathMapping(prefix, path)
            return@Callable true
        })
    }

    override fun setResourcePathMapping(prefix: String, path: String) : Future<Boolean> {
        return executor.submit( Callable {
            nativeSetResourcePathMapping(prefix, path)
            return@Callable true
        })
    }

    override fun registerFunction(name: String, factory: FunctionFactory) {
        // Not awaited. A registration made before start is still in place when the later start
        // task runs, because both go through the same queue.
        executor.submit {
            FunctionRegistry.getInstance().register(name, factory)
        }
    }

    override fun registerAsyncFunction(name: String, factory: FunctionFactory) {
        executor.submit {
            FunctionRegistry.getInstance().registerAsync(name, factory)
        }
    }

    private companion object {
        val LOG = Logger.getLogger("ChameleonContext")
        /**
         * One worker thread serializes all tasks from every ContextDelegate instance.
         */
        val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "ChameleonContextExecutor") }
        private var driverStarted = false

        init {
            LOG.info("Loading chameleon native lib")
            // Companion initialization runs with the outer class, so this load is the first task
            // in the queue.
            executor.submit {
                System.loadLibrary("chameleon_jni")
                LOG.info("Loaded chameleon native lib")
            }
        }
    }
}
