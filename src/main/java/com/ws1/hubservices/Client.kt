/*
 * Contract for a connection to hub services. It connects with an environment, client info and a
 * token helper, and reports each State change to the listeners that have been added. It transmits
 * requests, each of which can be marked as authenticated or unauthenticated.
 */
package com.ws1.hubservices

import com.ws1.hubservices.model.HubServiceToken
import com.ws1.wha.HubServicesTokenProviderHelper
import app.hubclient.info.ClientInfo
import app.hubclient.info.Environment2

interface Client {

    /**
     * Each non-connected state carries a ready-made error, while CONNECTED carries none.
     */
    enum class State(val error: Throwable?) {
        CONNECTED(null),
        DISCONNECTED(Throwable("Client is disconnected")),
        UNAUTHORIZED(Throwable("Client is not authenticated"))
    }

    sealed class RequestOption {
        object Unauthenticated : RequestOption()
        object Authenticated : RequestOption()
    }

    fun getConfig(): ClientInfo?
    fun getState(): State

    fun addStateListener(listener: (State) -> Unit)
    fun removeStateListener(listener: (State) -> Unit)

    fun connect(
        environment: Environment2,
        clientInfo: ClientInfo,
        helper: HubServicesTokenProviderHelper
    ): State
    fun disconnect()
    /**
     * When no options are given, an empty array is passed.
     */
    fun transmit(request: HubServicesRequest, vararg options: RequestOption = arrayOf()): HubServiceResponse

    fun setTokenProvider(tokenProvider: TokenProvider)

    /**
     * get may return null when no token is available.
     */
    interface TokenProvider {
        fun get(): HubServiceToken?
        fun invalidate()
    }
}
