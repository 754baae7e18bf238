/*
 * Android bound service implementing IObdatoService. onBind always returns one ServiceBinder built
 * around this service. Its two interface calls only forward to SdkController. One passes a
 * credentials token and a status code and returns SdkController's result. The other marks the SDK
 * as ready.
 */
package com.crittercism.tenant.gate

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.crittercism.internal.ServiceBinder
import com.crittercism.internal.SdkController
import com.ws1.awapteligentbridge.IObdatoService

/**
 * @suppress
 */
class ObdatoService: IObdatoService, Service() {
    @JvmField
    val binder = ServiceBinder(this)

    /**
     * @suppress
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * @suppress
     */
    override fun setLanrilorCredentialsToken(token: String?, statusCode: IObdatoService.StatusCode): Boolean {
        return SdkController.setCredentialsToken(token, statusCode)
    }

    /**
     * @suppress
     */
    override fun onAWSDKReady() {
        SdkController.setReady(true)
    }

}
