/*
 * Receives the client id found by registration; the value may be null or empty.
 */
package com.bradaria.websdk.appauth.handlers

internal interface RegistrationCallback {
    fun onClientIdRetrieved(clientId: String?)
}
