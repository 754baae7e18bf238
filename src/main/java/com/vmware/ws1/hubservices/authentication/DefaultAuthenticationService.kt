/*
 * Obtains a usable hub services token and installs it on the client. A stored token is reused if
 * it is valid. Otherwise it is refreshed when it has a refresh token, or requested anew with token
 * credentials. The result is persisted and exposed through a TokenProvider that rereads storage,
 * or storage is cleared when nothing is obtained.
 */
package com.vmware.ws1.hubservices.authentication

import android.text.TextUtils

import com.vmware.ws1.hubservices.AuthenticationService
import com.vmware.ws1.hubservices.Client
import com.vmware.ws1.hubservices.Client.RequestFlag.Optional
import com.vmware.ws1.hubservices.Client.RequestFlag.Required
import com.vmware.ws1.hubservices.TokenStorage
import com.vmware.ws1.hubservices.model.Credentials
import com.vmware.ws1.hubservices.model.HttpStatusCode
import com.vmware.ws1.hubservices.model.HubServiceToken
import com.vmware.ws1.wha.authorize.IAuthenticationStatusReceiver

import app.util.Logger2

import client.isValid

internal class DefaultAuthenticationService(private val tokenStorage: TokenStorage): AuthenticationService.BaseAuthenticationService() {

    override fun getToken(): HubServiceToken? = tokenStorage.getToken()

    override suspend fun authenticateClient(credentials: Credentials, callback: IAuthenticationStatusReceiver) {
        // This is null when nothing is stored, or when the stored token is not valid and has an
        // empty refresh token. refreshAccessToken persists its own result.
        val currentToken = tokenStorage.getToken()?.let {
            if (isValid(it)) {
                it
            } else {
                when (TextUtils.isEmpty(it.refreshToken)) {
                    true -> null
                    false -> refreshAccessToken()
                }
            }
        }
        // A refreshed token that still fails isValid also falls through to a fresh request, and
        // credentials other than TokenCredentials give null.
        val validToken = when(isValid(currentToken)) {
            true -> currentToken
            false -> {
                Logger2.info(TAG, "Authenticating HS client")
                when (credentials) {
                    is Credentials.TokenCredentials -> authenticateWithToken(credentials)
                    else -> null
                }
            }
        }
        when (validToken) {
            null -> tokenStorage.clearToken()
            else -> {
                tokenStorage.persistToken(validToken)
                // The provider reads storage on every get, so later refreshes and invalidations
                // are seen without reinstalling it.
                getClient().setTokenProvider(object : Client.TokenProvider {
                    override fun get() = tokenStorage.getToken()
                    override fun invalidate() = this@DefaultAuthenticationService.invalidateToken()
                })
            }
        }
    }

    override fun invalidateToken() {
        tokenStorage.getToken()?.let {
                // Zero is earlier than any expiration computed in getToken, and the refresh token
                // stays stored for a later refresh.
                it.expiration = 0
                tokenStorage.persistToken(it)
            }
    }

    override fun isAuthenticationInProgress(): Boolean = false

    override fun verifyToken(): Boolean = isValid(tokenStorage.getToken())

    private fun authenticateWithToken(credentials: Credentials.TokenCredentials): HubServiceToken? {
        Logger2.debug(TAG, "authenticateWithToken() called")
        // UNAUTHORIZED is allowed through; only DISCONNECTED or missing client info stop the
        // request.
        val clientInfo = when (getClient().getState() == Client.State.DISCONNECTED || getClient().getClientInfo() == null) {
            true -> {
                val message = "Client must be CONNECTED. Skipping credentials request"
                Logger2.warning(TAG, message)
                return null
            }
            false -> getClient().getClientInfo()!!
        }
        // A null token becomes an empty string and is rejected below.
        val token = String(credentials.token as ByteArray?: ByteArray(0))
        if (token.isEmpty()) {
            val message = "Token is empty. Skipping credentials request"
            Logger2.warning(TAG, message)
            return null
        }
        val message = OTAAuthenticationTokenMessage(token, clientInfo)
        Logger2.info(TAG, "Fetching JWT")
        val response = getClient().transmit(message, Required, Optional)
        // Unauthorized yields null, which makes authenticateClient clear storage. Any other non-OK
        // status returns the currently stored token, so that token is kept.
        return when (response.statusCode()) {
            HttpStatusCode.OK -> response.body()?.getToken()
            HttpStatusCode.Unauthorized -> null
            else -> tokenStorage.getToken()
        }
    }

    /**
     * Converts relative seconds to absolute epoch milliseconds; for example, expires_in 3600 at
     * time T gives T + 3,600,000.
     */
    private fun AuthenticationResponse.getToken() = HubServiceToken(
        accessToken = access,
        refreshToken = refresh,
        expiration = System.currentTimeMillis() + expiration * 1000,
        tokenType = tokenType
    )

    private fun refreshAccessToken(): HubServiceToken? {
        Logger2.info(TAG, "Refreshing JWT")
        // A null body means nothing is persisted and null is returned.
        val token = getClient().transmit(RefreshAuthenticationTokenMessage(), Optional, Required).body()?.getToken()
        token?.let { tokenStorage.persistToken(it) }
        return token
    }

    companion object {
        private const val TAG = "AuthenticationSrv"
    }

}
