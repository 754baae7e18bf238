/*
 * Contract for building and launching the authorization request once a client id is known, and for
 * cancelling that work on reset.
 */
package com.bradaria.websdk.appauth.handlers

import com.bradaria.websdk.appauth.data.OAuthData
import com.bradaria.websdk.appauth.helper.AuthServiceProvider
import com.bradaria.websdk.appauth.helper.AuthStateManager

internal interface AuthorizationHandler {
    fun initializeAuthRequest(oAuthData: OAuthData, authStateManager: AuthStateManager)
    fun getAuthorizationProvider(): AuthServiceProvider
    fun reset()
}
