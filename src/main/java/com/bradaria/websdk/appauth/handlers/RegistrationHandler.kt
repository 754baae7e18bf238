/*
 * Contract for getting a client id through the given service and auth state, then reporting it to
 * the callback.
 */
package com.bradaria.websdk.appauth.handlers

import com.bradaria.websdk.appauth.data.OAuthData
import com.bradaria.websdk.appauth.helper.AuthStateManager
import net.openid.appauth.AuthorizationService

internal interface RegistrationHandler {
    fun performRegistration(
        authorizationService: AuthorizationService,
        oAuthData: OAuthData,
        authStateManager: AuthStateManager,
        callback: RegistrationCallback
    )
}
