package com.ws1.chameleon

import android.content.Context
import com.ws1.chameleon.function.FunctionFactory
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/**
 * In ContextDelegate all work is queued on one shared thread. Calls run in the order they were
 * made, and a returned Future completes only after every earlier call has run. Failures inside
 * queued work surface as an ExecutionException from Future.get. registerFunction,
 * registerAsyncFunction and loadModule return nothing to wait on, so a failure inside them never
 * reaches the caller.
 */
interface ChameleonContext {
    /**
     * chameleonContextCreate(Context app)
     * This will set application context released to chameleon instances, this function is invoked at creation of ChameleonApplicaton, it expects
     * an application context as its input.
     * @param app Context
     */
    fun chameleonContextCreate(app: Context)

    /**
     * startChameleonContext(Configuration config)
     * This function start chameleon instance, Make sure that you user ChameleonContext != null and Call startChameleon,
     * once you are done using the ChameleonContext , stop chameleon instance using ChameleonContext.stopChameleonContext.Also
     * you can call ChameleonContext.evaluateScript and ChameleonContext.registerAsyncFunction after this method call.
     * @config Configuration  Configuration object based upon your configuration pin and other file locations
     * @return <b>true</b> Once custom chameleon instance successfully start, false ,incase it fails
     */
    fun startChameleonContext(config: Configuration): Future<Boolean>

    /**
     * stopChameleonContext(): Stops chameleon context instance.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun stopChameleonContext()

    /**
     * evaluateScript(String script): Evaluates the given Javascript string.
     * script         String  The javascript string
     * return         <b>true</b> Once evaluateScript successfully evaluate the javascript script, false if ,incase it fails
     */
    fun evaluateScript(script: String): Future<Boolean>

    /**
     * registerFunction(String name, FunctionFactory factory)
     * This function registers the FunctionFactory for its corresponding name with FunctionRegistry.
     */
    fun registerFunction(name: String, factory: FunctionFactory)

    /**
     * registerAsyncFunction(String name, FunctionFactory factory)
     * This function registers the FunctionFactory for its corresponding name with FunctionRegistry
     * as an asynchronous function.
     */
    fun registerAsyncFunction(name: String, factory: FunctionFactory)

    /**
     * emitEvent
     * This sends the event to the service with event data.
     * @param eventId this is the unique event name given by caller
     * @param eventData this data will be passed along with the event, and this data can be used in the event handler
     * This method is overloaded as below to support any types of eventdata
     *
     */
    fun emitEvent(eventId: String, eventData: String, isJSON: Boolean = false): Future<Boolean>
    /**
     * The number is sent as a double, so Long values above 2^53 lose precision: 9007199254740993
     * arrives as 9007199254740992.
     */
    fun emitEvent(eventId: String, eventData: Number): Future<Boolean>
    fun emitEvent(eventId: String, eventData: Boolean): Future<Boolean>
    /**
     * The bytes are passed as raw output, never as text or JSON.
     */
    fun emitEvent(eventId: String, eventData: ByteArray): Future<Boolean>

    /**
     * hasEvent
     * This method is used to check whether device driver contains specified event handler
     * @param eventId Name of the event that needs to be checked if present in js
     * @returns true if the event is present in Device driver, false otherwise
     */
    fun hasEvent(eventId: String): Future<Boolean>

    /**
     * loadModule
     * This will load the named chameleon module (.so) library into the chameleon runtime.
     * @param libName Name of the chameleon module (.so) library that needs to be loaded.
     * @return <b>true</b> once the load request has been queued.
     */
    fun loadModule(libName: String): Boolean

    /**
     * setStoragePathMapping
     * Sets the mapping of a logical path within the storage path space to a physical path in the file system
     * @param prefix The logical storage path that will be mapped to the given physical path
     * @param path The full physical path location of the storage path prefix
     */
    fun setStoragePathMapping(prefix: String, path: String): Future<Boolean>

    /**
     * setResourcePathMapping
     * Sets the mapping of the logical path within the resource path space to a physical path in the file system
     * @param prefix The logical resource path that will be mapped to the given physical path
     * @param path The full physical path location of the resource path prefix
     */
    fun setResourcePathMapping(prefix: String, path: String): Future<Boolean>
}
