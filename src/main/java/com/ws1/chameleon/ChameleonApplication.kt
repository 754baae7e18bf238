package com.ws1.chameleon

import android.app.Application
import java.util.concurrent.ExecutionException

/**
 * Every ChameleonContext call goes to one ContextDelegate created with this Application. This lets
 * the app itself be passed wherever a ChameleonContext is expected.
 */
public open class ChameleonApplication : Application(), ChameleonContext by ContextDelegate() {

    override fun onCreate() {
        super.onCreate()
        // Must run before any start, because ContextDelegate keeps this in a lateinit field that
        // the start task reads.
        chameleonContextCreate(this)
    }

    /**
     * Built once per Application instance, so modules added to it stay in place for every later
     * start that uses the default.
     */
    public val defaultConfig = Configuration("12345".toCharArray(), "default.js")

    /**
     * startChameleon(Configuration config)
     * This function start chameleon instance, Make sure that you user ChameleonContext != null and Call startChameleon,
     * Once you are done using the ChameleonContext , stop chameleon instance using ChameleonContext.stopChameleonContext.Also
     * you can call ChameleonContext.evaluateScript and ChameleonContext.registerAsyncFunction after this method call.
     * @config Configuration  Configuration object based upon your configuration pin and other file locations
     * @return <b>true</b> Once custom chameleon instance successfully start, false ,incase it fails
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    public fun startChameleon(config: Configuration = defaultConfig): Boolean {
        // Blocks the caller until the single executor thread runs the start task, behind anything
        // already queued. If the context is already started, this returns false rather than
        // throwing.
        return startChameleonContext(config).get()
    }
}
