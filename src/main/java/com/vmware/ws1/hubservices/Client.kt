/*
 * Declares the hub services client contract: connecting with an environment, client info and a
 * token provider helper, sending typed requests with flags, and reporting connection state to
 * listeners.
 */
package com.vmware.ws1.hubservices

import com.vmware.ws1.hubservices.model.HubServiceToken
import com.vmware.ws1.wha.HubServicesTokenProviderHelper
import client.ClientInfo
import client.Environment

interface Client {
    fun connect(environment: Environment, clientInfo: ClientInfo, hubServicesTokenProvider: HubServicesTokenProviderHelper): State
    fun setTokenProvider(tokenProvider: TokenProvider?)
    fun disconnect()
    fun <O> transmit(request: Request<O>, vararg flags: RequestFlag): Response<O?>
    fun getClientInfo(): ClientInfo?
    fun addStateListener(block: (State) -> Unit)
    fun removeStateListener(block: (State) -> Unit)
    fun getState(): State

    /**
     * Each non-connected state carries a Throwable describing it, while CONNECTED carries null.
     */
    enum class State(val error: Throwable?) {
        CONNECTED(null),
        DISCONNECTED(Throwable("Client is disconnected")),
        UNAUTHORIZED(Throwable("Client is not authenticated"))
    }

    interface TokenProvider {
        fun get(): HubServiceToken?
        fun invalidate()
    }

    /**
     * Two singleton flags passed through transmit's vararg, so a caller may give several at once.
     */
    sealed class RequestFlag {
        object Optional : RequestFlag()
        object Required : RequestFlag()
    }
}
