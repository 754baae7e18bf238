package com.vmware.chameleon

import android.content.Context
import com.ws1.chameleon.Configuration
import com.ws1.chameleon.function.FunctionFactory
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/**
 * Call chameleonContextCreate before startChameleonContext. Most calls return a Future, so
 * failures from the work surface as ExecutionException from get(), not at the call.
 * registerFunction and registerAsyncFunction return nothing, so callers cannot wait on them.
 * loadModule answers synchronously with a Boolean. The default isJSON = false on emitEvent applies
 * to every implementation, because Kotlin overrides inherit defaults and cannot declare their own.
 * The Number, Boolean and ByteArray overloads exist so each payload keeps its own type instead of
 * being stringified.
 */
interface ChameleonContext {
    /**
     * To invoke  before context is started using {@link ChameleonContext#startChameleonContext(com.vmware.chameleon.Configuration)}
     */
    fun chameleonContextCreate(app: Context)

    /**
     * initialize {@link ChameleonContext} config, start loading JavaScript engine and load shared C++ libraries
     * This is an asynchronous call and client can wait for {@link Future#get()} for completion of starting the chameleon context
     *
     * @param config configuration
     * @return {@link Future} object representing the asynchronous start call.
     */
 fun startChameleonContext(config: Configuration): Future<Boolean>

    /**
     * Stop {@link ChameleonContext} and unload JavaScript engine
     * This is a synchronous call and upon completion client can start using {@link ChameleonContext#startChameleonContext(Configuration)} to startup
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun stopChameleonContext()

    /**
     * Execute a Javascript-like script API provided by chameleon
     *
     * @param script to execute
     * @return {@link Future} object representing the asynchronous start call.
     */
    fun evaluateScript(script: String): Future<Boolean>

    /**
     * check for event registered in DeviceDriver
     * @param eventId to compare all registered events
     * @return true if event is registered, false otherwise
     */
    fun hasEvent(eventId: String): Future<Boolean>

    /**
     * Emit the event to DeviceDriver if the event is found as registered.
     *
     * @param eventId   the name of the event being raised
     * @param eventData the data payload to send
     * @param isJSON    true if the data payload should be parsed into JSONObject
     * @return true if event is emitted.
     */
    fun emitEvent(eventId: String, eventData: String, isJSON: Boolean = false): Future<Boolean>

    /**
     * Emit the event to DeviceDriver if the event is found as registered.
     *
     * @param eventId   the name of the event being raised
     * @param eventData the data payload to send
     * @return true if event is emitted.
     */
    fun emitEvent(eventId: String, eventData: Number): Future<Boolean>

    /**
     * Emit the event to DeviceDriver if the event is found as registered.
     *
     * @param eventId   the name of the event being raised
     * @param eventData the data payload to send
     * @return true if event is emitted.
     */
    fun emitEvent(eventId: String, eventData: Boolean): Future<Boolean>

    /**
     * Emit the event to DeviceDriver if the event is found as registered.
     *
     * @param eventId   the name of the event being raised
     * @param eventData the data payload to send
     * @return true if event is emitted.
     */
    fun emitEvent(eventId: String, eventData: ByteArray): Future<Boolean>

    /**
     * add path mapping that javascript runtime can use to resolve
     * paths that start with 'resource://' sheme. Use this to make
     * assets like js files, images, fonts, etc inside app directory
     * accessible to javascript broker.
     * @param prefix file path prefix that javascript runtime will use to identify a path.
     * @param path file path to access the file at
     */
    fun setResourcePathMapping(prefix: String, path: String): Future<Boolean>

    /**
     * add path mapping that javascript runtime can use to resolve
     * paths that start with 'storage://' scheme. Use this to give
     * javascript runtime read/write access to a directory of choice.
     * Write access of javascript runtime is limited to the prefixed path.
     * @param prefix file path prefix that javascript runtime will use to identify a path.
     * @param path file path to access the file at
     */
    fun setStoragePathMapping(prefix: String, path: String): Future<Boolean>

    /**
     * Register a function with js runtime. Need to setup ChameleonContext
     * before registering functions.
     * @param name name/namespace of the function.
     * @param factory creates function instances when queried
     */
    fun registerFunction(name: String, factory: FunctionFactory)

    /**
     * Register an asyn function with js runtime. Need to setup ChameleonContext
     * before registering functions.
     * @param name name/namespace of the function.
     * @param factory creates function instances when queried
     */
    fun registerAsyncFunction(name: String, factory: FunctionFactory)

    /**
     * Loads one or more ABIs to memory.
     * @param libName library to be loaded on chameleon demand.
     */
    fun loadModule(libName: String): Boolean
}
