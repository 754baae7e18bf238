package com.bradaria.websdk.appauth.helper

import com.bradaria.websdk.appauth.data.OAuthDataStorage
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.RegistrationResponse

/**
 * Holds the one [AuthState] of the OAuth flow and writes each change to the [OAuthDataStorage].
 */
class AuthStateManager private constructor(private val storage: OAuthDataStorage) {

    private var state: AuthState? = null

    /** Read from storage on first use; an empty store gives a new AuthState. */
    @get:Synchronized
    val current: AuthState
        get() = state ?: storage.getAuthState().let {
            if (it.isEmpty()) AuthState() else AuthState.jsonDeserialize(it)
        }.also { state = it }

    @Synchronized
    fun replace(newState: AuthState): AuthState {
        storage.saveState(newState.jsonSerializeString())
        state = newState
        return newState
    }

    fun updateAfterAuthorization(response: AuthorizationResponse?, ex: AuthorizationException?): AuthState =
        replace(current.apply { update(response, ex) })

    /** A failed registration leaves the state as it was. */
    fun updateAfterRegistration(response: RegistrationResponse?, ex: AuthorizationException?): AuthState {
        if (ex != null) return current
        return replace(current.apply { update(response) })
    }

    companion object {
        @Volatile
        private var instance: AuthStateManager? = null

        @JvmStatic
        fun getInstance(storage: OAuthDataStorage): AuthStateManager =
            instance ?: synchronized(this) { instance ?: AuthStateManager(storage).also { instance = it } }
    }
}
