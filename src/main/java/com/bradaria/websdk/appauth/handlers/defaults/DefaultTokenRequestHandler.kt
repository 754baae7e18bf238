/*
 * Completes the code flow after the browser returns. startTokenFlow reads the authorization
 * response or error from the intent and records it in the auth state. When an authorization code
 * is present, it exchanges that code for tokens. The token result goes to the callback given at
 * construction.
 */
package com.bradaria.websdk.appauth.handlers.defaults

import android.content.Intent
import com.bradaria.websdk.appauth.handlers.TokenRequestHandler
import com.bradaria.websdk.appauth.helper.AuthStateManager
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.TokenRequest

internal class DefaultTokenRequestHandler(private val callback: AuthorizationService.TokenResponseCallback) : TokenRequestHandler {
    private fun performTokenRequest(
        authService: AuthorizationService,
        authStateManager: AuthStateManager,
        request: TokenRequest
    ) {
        // An unsupported client authentication method ends the request without calling the
        // callback, while a null value throws from the !! instead.
        val clientAuthentication: ClientAuthentication = try {
            authStateManager.current.clientAuthentication!!
        } catch (e: ClientAuthentication.UnsupportedAuthenticationMethod) {
            return
        }
        authService.performTokenRequest(
            request, clientAuthentication, callback
        )
    }

    override fun startTokenFlow(
        intent: Intent,
        authService: AuthorizationService,
        authStateManager: AuthStateManager
    ) {
        // If the state is already authorized, the intent is ignored entirely, so no second
        // exchange is made.
        if (!authStateManager.current.isAuthorized) {
            val response: AuthorizationResponse? = AuthorizationResponse.fromIntent(intent);
            val ex: AuthorizationException? = AuthorizationException.fromIntent(intent);
            // An intent that carries neither a response nor an error leaves the state untouched.
            if (response != null || ex != null) {
                authStateManager.updateAfterAuthorization(response, ex)
            }
            // authorization completed
            if (response != null && response.authorizationCode != null) {
                val tokenExchangeRequest: TokenRequest = response.createTokenExchangeRequest()
                performTokenRequest(authService, authStateManager, tokenExchangeRequest)
            }
        }
    }
}
