/*
 * Acts as one step in a chain of SDK setup handlers. It reports progress and then enables the work
 * hour access policy on the shared controller. The configuration it passes has no custom block UI,
 * no partial blocking and a token provider from Koin. Only after that does it hand the data model
 * to the next handler.
 */
package com.vmware.ws1.wha

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
import com.vmware.ws1.hubservices.HubServices.AuthenticationService
import com.vmware.ws1.wha.authorize.VIDMAuthenticationService

import ke.Logger2

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class WorkHourAccessInitializationHandler : SDKBaseHandler(), KoinComponent {

    override fun handle(dataModel: SDKDataModel) {
        Logger2.d("WHAInitializationH", "handle() called")
        reportProgress(dataModel)
        WorkHourAccess.getController().apply {
            enablePolicy(
                WorkHourAccessConfiguration().apply {
                    customBlockUI = null
                    isPartialBlockAllowed = false
                    // If the Koin AuthenticationService is not a VIDMAuthenticationService, this
                    // cast throws and handleNextHandler is never reached.
                    hubServiceAccessTokenProvider = get<AuthenticationService>() as VIDMAuthenticationService
                })
        }
        handleNextHandler(dataModel)
    }
}
