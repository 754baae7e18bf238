/*
 * Passes the result of an AppAuth dynamic client registration on to the app's own registration
 * callback. The response and any error are first recorded in the auth state manager. After that,
 * only the client ID is handed on.
 */
package com.bradaria.websdk.appauth.handlers.defaults;

import com.bradaria.websdk.appauth.handlers.RegistrationCallback;
import com.bradaria.websdk.appauth.helper.AuthStateManager;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.RegistrationResponse;

public final class RegistrationResponseCallbackImpl implements AuthorizationService.RegistrationResponseCallback {
    public final AuthStateManager authStateManager;
    public final RegistrationCallback registrationCallback;

    public RegistrationResponseCallbackImpl(AuthStateManager authStateManager, RegistrationCallback registrationCallback) {
        this.authStateManager = authStateManager;
        this.registrationCallback = registrationCallback;
    }

    @Override
    public void onRegistrationRequestCompleted(RegistrationResponse response, AuthorizationException ex) {
        authStateManager.updateAfterRegistration(response, ex);
        // This runs after the state update, so the callback can already read the new state; a
        // failed registration with no response passes null.
        registrationCallback.onClientIdRetrieved(response != null ? response.clientId : null);
    }
}
