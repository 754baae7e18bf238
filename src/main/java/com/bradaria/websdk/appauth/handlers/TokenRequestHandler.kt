/*
 * Contract for turning the intent returned from authorization into a token request, using the
 * shared auth state.
 */
package com.bradaria.websdk.appauth.handlers

import android.content.Intent
import com.bradaria.websdk.appauth.helper.AuthStateManager
import net.openid.appauth.AuthorizationService

internal interface TokenRequestHandler {
    fun startTokenFlow(intent: Intent, authService: AuthorizationService, authStateManager: AuthStateManager)
}
