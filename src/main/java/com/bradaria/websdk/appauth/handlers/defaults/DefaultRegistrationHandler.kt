/*
 * Finds a client id in order of preference: one already in OAuthData, then one from an earlier
 * dynamic registration kept in the auth state, and otherwise a new registration against the
 * configured endpoint. Each path reports through the callback, except when the auth state has no
 * configuration; then the method returns without calling back.
 */
package com.bradaria.websdk.appauth.handlers.defaults

import android.util.Log
import com.bradaria.websdk.appauth.data.OAuthData
import com.bradaria.websdk.appauth.handlers.RegistrationCallback
import com.bradaria.websdk.appauth.handlers.RegistrationHandler
import com.bradaria.websdk.appauth.helper.AuthStateManager
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.RegistrationRequest

private const val TAG = "registrationHandler"

internal class DefaultRegistrationHandler : RegistrationHandler {
    override fun performRegistration(
        authorizationService: AuthorizationService,
        oAuthData: OAuthData,
        authStateManager: AuthStateManager,
        callback: RegistrationCallback
    ) {
        if (!oAuthData.clientId.isNullOrEmpty()) {
            callback.onClientIdRetrieved(oAuthData.clientId)
            return
        }

        val lastResp = authStateManager.current.lastRegistrationResponse
        if (lastResp != null) {
            // If dynamic client is registered, return the client Id
            Log.i(TAG, "Using dynamic client ID.")
            callback.onClientIdRetrieved(lastResp.clientId)
            return
        }
        val authConfig = authStateManager.current.authorizationServiceConfiguration

        if (authConfig == null) {
            return
        }
        // Registers only the one redirect URI, and asks that the client authenticate at the token
        // endpoint with client_secret_basic.
        val registrationRequest: RegistrationRequest = RegistrationRequest.Builder(
            authConfig,
            listOf(oAuthData.redirectUri)
        )
            .setTokenEndpointAuthenticationMethod(ClientSecretBasic.NAME)
            .build()
        // The auth state is updated before the callback runs; on failure the response is null, so
        // the callback gets null, which WebSdkAuthenticationHandler ignores.
        authorizationService.performRegistrationRequest(registrationRequest) { response, exception ->
            authStateManager.updateAfterRegistration(response, exception)
            callback.onClientIdRetrieved(response?.clientId)
        }
    }
}
