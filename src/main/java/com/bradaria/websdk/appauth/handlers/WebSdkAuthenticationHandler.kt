/*
 * Coordinates one authentication run across three pluggable handlers. performAuthentication seeds
 * the shared auth state with endpoints from OAuthData and asks the registration handler for a
 * client id. The answer comes back through onClientIdRetrieved, which stores the id and starts the
 * authorization request. When the browser returns, startTokenFlow passes the result intent to the
 * token handler. Every step uses the same AuthStateManager and the same service provider, and
 * dispose releases the service so authentication can start again.
 */
package com.bradaria.websdk.appauth.handlers

import android.content.Intent
import com.bradaria.websdk.appauth.data.OAuthData
import com.bradaria.websdk.appauth.data.OAuthDataStorage
import com.bradaria.websdk.appauth.helper.AuthServiceProvider
import com.bradaria.websdk.appauth.helper.AuthStateManager
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration

internal class WebSdkAuthenticationHandler(
    oAuthDataStorage: OAuthDataStorage,
    private val oAuthData: OAuthData,
    private val registrationHandler: RegistrationHandler,
    private val authorizationHandler: AuthorizationHandler,
    private val tokenRequestHandler: TokenRequestHandler
) : RegistrationCallback {
    /**
     * Obtained through getInstance with the storage, and passed to every handler call, so all
     * handlers read and write this one state.
     */
    private val authStateManager: AuthStateManager = AuthStateManager.getInstance(oAuthDataStorage)
    private val authServiceProvider: AuthServiceProvider = authorizationHandler.getAuthorizationProvider()
    /**
     * Makes a second performAuthentication call throw; only dispose clears it.
     */
    private var hasAuthenticationStarted: Boolean = false

    fun dispose() {
        hasAuthenticationStarted = false
        authServiceProvider.disposeService()
        authorizationHandler.reset()
    }

    override fun onClientIdRetrieved(clientId: String?) {
        // A null or empty id ends the flow here without notice: no authorization request is
        // started and nothing is reported.
        if (clientId.isNullOrEmpty()) {
            return
        }
        oAuthData.clientId = clientId
        authorizationHandler.initializeAuthRequest(oAuthData, authStateManager)
    }

    fun performAuthentication() {
        if (hasAuthenticationStarted) {
            throw IllegalStateException("Authentication has already started.")
        }
        hasAuthenticationStarted = true
        val serviceConfig = AuthorizationServiceConfiguration(
            oAuthData.authorizationUri,
            oAuthData.tokenUri,
            oAuthData.registrationUri
        )
        authStateManager.replace(AuthState(serviceConfig))
        registrationHandler.performRegistration(
            authorizationService = authServiceProvider.recreateAuthorizationService(),
            oAuthData = oAuthData,
            authStateManager = authStateManager,
            callback = this
        )
    }

    fun startTokenFlow(intent: Intent) {
        tokenRequestHandler.startTokenFlow(
            intent = intent,
            authService = authServiceProvider.getOrCreateAuthorizationService(),
            authStateManager = authStateManager
        )
    }
}
