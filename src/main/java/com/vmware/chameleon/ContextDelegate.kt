package com.vmware.chameleon

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.AssetManager
import com.vmware.chameleon.function.Function
import com.vmware.chameleon.function.FunctionFactory
import com.vmware.chameleon.function.FunctionOutput
import com.vmware.chameleon.http.HttpFunction
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Interface to the native JavaScript runtime.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
open class ContextDelegate : ChameleonContext {
    /**
     * app context
     */
    private lateinit var appContext: Context

    /**
     * Must run before startChameleonContext. The start task reads appContext on the executor
     * thread, and without this call it fails with UninitializedPropertyAccessException through the
     * Future.
     */
    override fun chameleonContextCreate(app: Context) {
        appContext = app
        FunctionRegistry.getInstance().setContext(app)
    }

    /**
     * Runs on every start, even when the driver is already up. It is submitted before the start
     * task on the same single-thread executor, so "http" is registered before the native start
     * runs.
     */
    private fun registerDefaultFunctions() {
        registerFunction("http", object : FunctionFactory {
            override fun create(context: Any): Function {
                // Throws ClassCastException if the factory is handed anything other than a
                // Context.
                return HttpFunction(context as Context)
            }
        })
    }

    /**
     * initialize {@link ChameleonContext} config, start loading JavaScript engine and load shared C++ libraries
     * This is an asynchronous call and client can wait for {@link Future#get()} for completion of starting the chameleon context
     *
     * @param config configuration
     * @return {@link Future} object representing the asynchronous start call.
     */
    override fun startChameleonContext(config: Configuration): Future<Boolean> {
        // register default functions
        registerDefaultFunctions()

        /*
         * Run nativeStartChameleonContext on the executor thread so as not to block caller's thread.
         */
        return executor.submit(Callable {
            // driverStarted lives in the companion, so it is shared by every instance. A second
            // start from any instance returns false and ignores the new config. The flag is read
            // and written only on the executor thread.
            if (driverStarted) {
                return@Callable false
            }
            // make extended configuration from base configuration
            val extendedConfig = ConfigurationExt(config.pin, "", appContext.filesDir.absolutePath)
            // make extended configuration specific stuff
            extendedConfig.keyStoreLoc = config.keyStoreLoc
            extendedConfig.keyStorePass = config.keyStorePass
            extendedConfig.trustStoreLoc = config.trustStoreLoc
            extendedConfig.trustStorePass = config.trustStorePass
            // toTypedArray builds a new array, so later edits to config.moduleLibNames do not
            // reach the native start.
            extendedConfig.moduleLibNames = config.moduleLibNames.toTypedArray()
            extendedConfig.bypassCryptoInitialization = config.bypassCryptoInitialization

            // Gives the native side access to the APK's bundled assets.
            val am: AssetManager = appContext.getAssets()

            // Pass assets to the native context
            nativeStartChameleonContext(extendedConfig, am)

            // update static variable
            driverStarted = true

            // Reached only if the native start returned normally. If it throws, driverStarted
            // stays false, the Future fails, and a later start tries again.
            return@Callable true
        })
    }

    /**
     * helper
     * @return true if app is build for DEBUG
     */
    private fun isDEBUG(): Boolean {
        val res = appContext.applicationInfo
        // Tests the app's debuggable manifest flag, which is set on debug builds.
        return (res.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /** Stop {@link ChameleonContext} and unload JavaScript engine
     * This is a synchronous call and upon completion client can start using {@link ChameleonContext#startChameleonContext(Configuration)} to startup
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun stopChameleonContext() {
        /*
         * Run nativeStop on the executor thread and block the caller's thread on get() until it completes.
         */
        executor.submit(Runnable {
            // Runs whether or not a start happened. If nativeStop throws, driverStarted stays true
            // and get() throws ExecutionException.
            nativeStop()
            driverStarted = false
        }).get()

    }

    /**
     * Execute a Javascript-like script API provided by chameleon
     *
     * @param script to execute
     * @return {@link Future} object representing the asynchronous start call.
     */
    override fun evaluateScript(script: String): Future<Boolean> {
        // Logged at FINER on the caller's thread, before the script is queued.
        LOG.entering(ContextDelegate::class.java.simpleName,
            "evaluateScript")

        /*
         * Run nativeEvaluateJavascript on the executor thread so as not to block caller's thread.
         */
        return executor.submit(Callable {
            val success = nativeEvaluateJavascript(script)
            // Script text reaches the log only in debuggable builds.
            if (isDEBUG()) {
                LOG.log(Level.INFO, "nativeEvaluateJavascript: $script, success=$success")
            }
            return@Callable success
        })
    }

    /**
     * check for event registered in DeviceDriver
     * @param eventId to compare all registered events
     * @return true if event is registered, false otherwise
     */
    override fun hasEvent(eventId: String): Future<Boolean> {
        // Queued behind earlier tasks, so it sees the effect of any start or emit submitted before
        // it.
        return executor.submit(Callable {
            return@Callable nativeHasDeviceDriverEvent(eventId)
        })
    }

    /**
     * Emit the event to DeviceDriver if the event is found as registered.
     *
     * @param eventId   the name of the event being raised
     * @param eventData the data payload to send
     * @param isJSON    true if the data payload should be parsed into JSONObject
     * @return true if event is emitted.
     */
    override fun emitEvent(eventId: String, eventData: String, isJSON: Boolean): Future<Boolean> {
        return executor.submit(Callable {
            // unpack eventData to FunctionOutput
            val data = if (isJSON) FunctionOutput.asJSON(eventData) else FunctionOutput.asString(eventData)

            // nativeEmitEvent
            nativeEmitEvent(eventId, data)
            // Completes with true whenever nativeEmitEvent returns; a failure shows only as an
            // exception from get().
            return@Callable true
        })
    }

    /**
     * Emit the event to DeviceDriver if the event is found as registered.
     *
     * @param eventId   the name of the event being raised
     * @param eventData the data payload to send
     * @return true if event is emitted.
     */
    override fun emitEvent(eventId: String, eventData: Number): Future<Boolean> {
        // Every Number is widened to Double. Longs beyond 2^53 lose precision: 9007199254740993
        // becomes 9007199254740992.0.
        return executor.submit(Callable {
            // unpack eventData to FunctionOutput
            val data = FunctionOutput.asNumber(eventData.toDouble())

            // nativeEmitEvent
            nativeEmitEvent(eventId, data)
            return@Callable true
        })
    }

    /**
     * Emit the event to DeviceDriver if the event is found as registered.
     *
     * @param eventId   the name of the event being raised
     * @param eventData the data payload to send
     * @return true if event is emitted.
     */
    override fun emitEvent(eventId: String, eventData: Boolean): Future<Boolean> {
        return executor.submit(Callable {
            // unpack eventData to FunctionOutput
            val data = FunctionOutput.asBoolean(eventData)

            // nativeEmitEvent
            nativeEmitEvent(eventId, data)
            return@Callable true
        })
    }

    /**
     * Emit the event to DeviceDriver if the event is found as registered.
     *
     * @param eventId   the name of the event being raised
     * @param eventData the data payload to send
     * @return true if event is emitted.
     */
    override fun emitEvent(eventId: String, eventData: ByteArray): Future<Boolean> {
        return executor.submit(Callable {
            // unpack eventData to FunctionOutput
            val data = FunctionOutput.asRaw(eventData)

            // nativeEmitEvent
            nativeEmitEvent(eventId, data)
            return@Callable true
        })
    }

    /**
     * add path mapping that javascript runtime can use to resolve
     * paths that start with 'resource://' sheme. Use this to make
     * assets like js files, images, fonts, etc inside app directory
     * accessible to javascript broker.
     * @param prefix file path prefix that javascript runtime will use to identify a path.
     * @param path file path to access the file at
     */
    override fun setResourcePathMapping(prefix: String, path: String): Future<Boolean> {
        // Script evaluations submitted after this call run after the mapping is set, even if this
        // Future is never awaited.
        return executor.submit(Callable {
            nativeSetResourcePathMapping(prefix, path)
            true
        })
    }

    /**
     * add path mapping that javascript runtime can use to resolve
     * paths that start with 'storage://' scheme. Use this to give
     * javascript runtime read/write access to a directory of choice.
     * Write access of javascript runtime is limited to the prefixed path.
     * @param prefix file path prefix that javascript runtime will use to identify a path.
     * @param path file path to access the file at
     */
    override fun setStoragePathMapping(prefix: String, path: String): Future<Boolean> {
        return executor.submit(Callable {
            nativeSetStoragePathMapping(prefix, path)
            true
        })
    }

    /**
     * Register a function with js runtime. Need to setup ChameleonContext
     * before registering functions.
     * @param name name/namespace of the function.
     * @param factory creates function instances when queried
     */
    override fun registerFunction(name: String, factory: FunctionFactory) {
        // Fire-and-forget, but it runs before any task submitted later, including the start task.
        executor.submit(Runnable {
            FunctionRegistry.getInstance().register(name, factory)
        })
    }

    /**
     * Register an asyn function with js runtime. Need to setup ChameleonContext
     * before registering functions.
     * @param name name/namespace of the function.
     * @param factory creates function instances when queried
     */
    override fun registerAsyncFunction(name: String, factory: FunctionFactory) {
        executor.submit(Runnable {
            FunctionRegistry.getInstance().registerAsync(name, factory)
        })
    }

    /**
     * Loads one or more ABIs to memory.
     * @param libName library to be loaded on chameleon demand.
     */
    override fun loadModule(libName: String): Boolean {
        // Returns true before the module loads, and the native result is discarded.
        executor.submit(Runnable {
            nativeLoadModule(libName)
        })
        return true
    }

    /**
     * start Chameleon context JNI invocation
     */
    private external fun nativeStartChameleonContext(config: ConfigurationExt, am: AssetManager)

    /**
     * stop Chameleon context JNI invocation
     */
    private external fun nativeStop()

    /** synchronous call - initiates javascript execution
     * @param script to execute
     * @return true if was parsed successfully
     */
    private external fun nativeEvaluateJavascript(script: String, ): Boolean

    /**
     * check if registered event is present in device driver
     * @param eventId of DeviceDriver event. event must be registered.
     * @return true if event exists in driver
     */
    private external fun nativeHasDeviceDriverEvent(eventId: String): Boolean

    /**
     * emit event to Device and check if event was successful.
     * Event must first be registered in DeviceDriver
     * @param eventId name of the event registered in DeviceDriver
     * @param eventData of type {@link FunctionOutput}
     */
    private external fun nativeEmitEvent(eventId: String, eventData: FunctionOutput)

    /**
     * Loads one or more ABIs to memory.
     * @param libName library to be loaded on chameleon demand.
     */
    private external fun nativeLoadModule(libName: String): Boolean

    /** set hostname to file path mapping
     * @param hostname a string that follows RFC-3986 specification for hostname
     * @param path a valid filesystem path to the directory for which access should be enabled from within driver
     */
    private external fun nativeSetResourcePathMapping(hostname: String, path: String)

    /** Allow javascript runtime to reserve a space for its
     * storage under specified path. Once reservation is in place write
     * access to this can only happen within this reservation.
     * This will allow javascript runtime to read ony of files under provided file path.
     * @param hostname a string that follows RFC-3986 specification for hostname
     * @param path a valid filesystem path to the directory for which access should be enabled from within driver
     */
    private external fun nativeSetStoragePathMapping(hostname: String, path: String)

    /**
     * Static state shared by all instances: one logger, one started flag and one worker thread.
     */
    private companion object {
        @Deprecated("")
        val LOG: Logger = Logger.getLogger("ChameleonContext")

        @Deprecated("")
        private var driverStarted = false

        // A single thread runs every native call in submission order, so the native runtime is
        // never entered concurrently from here.
        @Deprecated("")
        val executor: ExecutorService = Executors.newSingleThreadExecutor {
            Thread(it, "ChameleonContextExecutor")
        }

        // Runs on first use of the companion, so the library load is the first task on the
        // executor and precedes every native call.
        init {
            LOG.info("Loading chameleon native lib")
            // An UnsatisfiedLinkError here is held in the discarded Future and not rethrown. Later
            // native calls then fail on their own.
            executor.submit {
                // load native libs on the executor thread
                System.loadLibrary("crypto.1.0.2")
                System.loadLibrary("chameleon_jni")
                LOG.info("Loaded chameleon native lib")
            }
        }
    }
}
