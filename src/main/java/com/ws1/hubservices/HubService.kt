/*
 * Base for services that send requests through a Client supplied later by a delegate. The
 * authentication service always uses a fixed id, while identified services pass their own.
 */
package com.ws1.hubservices

import com.ws1.hubservices.model.Credentials
import com.ws1.wha.authorize.IAuthenticationStatusReceiver

sealed class HubService(val id: String) {
    companion object {
        const val AuthenticationServiceID = "authentication_service"
    }

    abstract class AuthenticationService : HubService(id = AuthenticationServiceID) {
        abstract suspend fun authenticateClient(
            credentials: Credentials,
            authenticationStatusReceiver: IAuthenticationStatusReceiver? = null
        )

        abstract fun isAuthenticationInProgress(): Boolean
    }

    abstract class IdentifiedService(id: String) : HubService(id)

    internal var clientDelegate: (() -> Client?)? = null

    /**
     * Calls the delegate on every access. Falls back to DisconnectedClient.INSTANCE when no
     * delegate is set or the delegate returns null.
     */
    protected val client: Client
        get() = clientDelegate?.invoke() ?: DisconnectedClient.INSTANCE
}
