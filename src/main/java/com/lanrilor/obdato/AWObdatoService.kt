/*
 * A bound service that gives clients access to itself through LocalBinder and starts the Obdato
 * helper only after the SDK leaves the IDLE state. sdkContext is resolved lazily from Koin on
 * first use. startHelper throws IllegalStateException with notReadyMessage when called too early,
 * and it fetches the helper from Koin on each call.
 */
package com.lanrilor.obdato

import android.app.Service
import android.content.Intent
import android.os.Binder
import obdato.ObdatoServiceApi
import obdato.ServiceProvider
import com.lanrilor.sdk.context.SDKContext
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

/**
 * This class is the wrapper class to initialize Obdato SDK.
 */
class AWObdatoService : Service(), ObdatoServiceApi {

    private val binder = LocalBinder()

    private val sdkContext: SDKContext by inject()

    private val notReadyMessage = "SDK is not ready!"

    inner class LocalBinder : Binder(), ServiceProvider {
        override fun getService(): AWObdatoService = this@AWObdatoService
    }

    override fun startHelper() {
        check(isSdkReady()) { notReadyMessage }
        get<ObdatoServiceClient.Helper>().init()
    }

    override fun isSdkReady(): Boolean {
        return sdkContext.state != SDKContext.State.IDLE
    }

    override fun onBind(intent: Intent): LocalBinder {
        return binder
    }

}
