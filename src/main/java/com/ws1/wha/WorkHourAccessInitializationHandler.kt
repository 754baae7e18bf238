/*
 * A step in an SDK handler chain: it reports progress, builds a configuration with default block
 * settings and the Koin-resolved authentication service as token provider, enables the policy, and
 * then passes the data model on to the next handler.
 */
package com.ws1.wha

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
import com.ws1.hubservices.HubService
import com.ws1.wha.authorize.VIDMAuthenticationService
import app.util.Logger2 as Logger
import org.koin.core.component.KoinComponent

private const val TAG = "WHAInitializationH"

class WorkHourAccessInitializationHandler() : SDKBaseHandler(), KoinComponent {

  override fun handle(dataModel: SDKDataModel) {
    Logger.debug(TAG, "Handle data model")
    reportProgress(dataModel)

    val config = WorkHourAccessConfiguration()
    val whaController = WorkHourAccess.controller
    config.customBlockUI = null
    config.isPartialBlockAllowed = false

    // The cast throws ClassCastException if Koin binds a different AuthenticationService
    // implementation.
    val vidmService = getKoin().get<HubService.AuthenticationService>()
            as VIDMAuthenticationService

    config.hubServiceAccessTokenProvider = vidmService

    //To disable comment below line.
    whaController.enablePolicy(config)

    handleNextHandler(dataModel)
  }
}
