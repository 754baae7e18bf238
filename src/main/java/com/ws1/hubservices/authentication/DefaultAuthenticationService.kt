package com.ws1.hubservices.authentication

import android.text.TextUtils
import com.ws1.hubservices.Client
import com.ws1.hubservices.HubService
import com.ws1.hubservices.TokenStore
import com.ws1.hubservices.model.Credentials
import com.ws1.hubservices.model.HttpStatusCode
import com.ws1.hubservices.model.HubServiceToken
import com.ws1.wha.authorize.IAuthenticationStatusReceiver
import app.hubclient.info.TokenValidator
import app.util.Logger2
import androidx.annotation.Keep

private const val TAG = "AuthenticationSrv"

@Keep
internal class DefaultAuthenticationService(private val tokenStorage: TokenStore): HubService.AuthenticationService() {
    /**
     * Always false, so callers never see an authentication as running.
     */
    override fun isAuthenticationInProgress(): Boolean {
        return false
    }

    fun getToken(): HubServiceToken? = tokenStorage.getToken()

    /**
     * The server gives a relative lifetime, which is stored as absolute epoch milliseconds. For
     * example, expires_in 3600 at now=1,000,000 gives 4,600,000.
     */
    private fun getToken(response: AuthenticationResponse) =
        HubServiceToken(
            accessToken = response.access,
            refreshToken = response.refresh,
            expiration = System.currentTimeMillis() + (response.expiration * 1000),
            type = response.tokenType,
        )

    /**
     * This performs a one-time authentication against the hub services api
     * to get our access / refresh tokens. Subsequent authentications will
     * be handled with a refresh token.
     */
    private fun authenticateWithToken(credentials: Credentials.TokenCredentials): HubServiceToken? {
        Logger2.debug(TAG, "Authenticate With Token")
        // Without a connected client and its config no request is made, and the caller then clears
        // the stored token.
        if (client.getState() == Client.State.DISCONNECTED || client.getConfig() == null) {
            Logger2.warning(TAG, "Client must be CONNECTED. Skipping credentials request")
            return null
        }

        val config = client.getConfig()!!

        // A null token is treated as empty, so no request is sent.
        val token = credentials.token ?: byteArrayOf()

        if (token.isNotEmpty()) {
            Logger2.info(TAG, "Fetching JWT")
            val request = OTAAuthenticationTokenMessage(
                token = String(token),
                clientInfo = config,
            )

            val response =
                client.transmit(request, Client.RequestOption.Authenticated, Client.RequestOption.Unauthenticated)

            when(response.statusCode) {
                HttpStatusCode.OK -> {
                    // A null body on OK yields null. The token is not persisted here;
                    // authenticateClient persists it.
                    return (response.body as AuthenticationResponse?)?.let {
                        getToken(it)
                    }
                }
                // Returning null makes authenticateClient clear the stored token.
                HttpStatusCode.Unauthorized -> {
                    return null
                }
                else -> {
                    // any other status falls back to the stored token
                    return tokenStorage.getToken()
                }
            }
        } else {
            Logger2.warning(TAG, "Token is empty. Skipping credentials request")
        }

        return null
    }

    /**
     * This performs the refresh of our access token using our refresh token that we
     * acquired while doing the normal authentication process.
     */
    private fun refreshAccessToken(): HubServiceToken? {
        Logger2.info(TAG, "Refreshing JWT")

        val response = client.transmit(
            RefreshAuthenticationTokenMessage(),
            Client.RequestOption.Unauthenticated,
            Client.RequestOption.Authenticated
        )


        // A null or empty body gives a null token and leaves storage untouched, so the caller
        // falls through to credentials.
        val authenticationResponse = response.body as AuthenticationResponse?
        val token = authenticationResponse?.let {
            getToken(it)
        }

        if (token != null) {
            tokenStorage.persistToken(token)
        }

        return token
    }

    override suspend fun authenticateClient(credentials: Credentials, authenticationStatusReceiver: IAuthenticationStatusReceiver?) {
        // When nothing is stored, the refresh branch is skipped and credentials are used directly.
        var token: HubServiceToken? = tokenStorage.getToken()

        // only authenticate if there is no valid jwt.
        if (token != null && !TokenValidator.isValid(token)) {
            var tokenResponse: HubServiceToken? = null

            // if no refresh token exists, we will be
            // authenticating with credentials below
            if (!TextUtils.isEmpty(token.refreshToken)) {
                tokenResponse = refreshAccessToken()
            }

            token = tokenResponse

            // if null, then we're starting anew
            // and will be processing below for
            // credentials authentication
        }

        val credentialToken = if (TokenValidator.isValid(token)) {
            token
        } else {
            Logger2.info(TAG, "Authenticating HS client")

            // Only token credentials are supported. Any other type yields null, which clears
            // storage.
            when(credentials) {
                is Credentials.TokenCredentials -> authenticateWithToken(credentials)
                else -> null
            }
        }

        when (credentialToken) {
            // Any failure, including a failed refresh of an expired token, removes the stored
            // token.
            null -> tokenStorage.clearToken()
            else -> {
                tokenStorage.persistToken(credentialToken)

                // set the token provider for subsequent requests through the client
                client.setTokenProvider(object : Client.TokenProvider {
                    override fun get(): HubServiceToken? {
                        // since passed in token is may be nullified
                        // we should access the managed one from token
                        // storage
                        return tokenStorage.getToken()
                    }

                    override fun invalidate() {
                        invalidateToken()
                    }
                })
            }
        }
    }

    /**
     * Invalidate access for the token expiration check will expire until
     * the next use.
     */
    fun invalidateToken() {
        // Does nothing when no token is stored. Only the expiration changes, so the refresh token
        // stays usable.
        tokenStorage.getToken()?.let {
            // set expiration to invalidate the token
            it.expiration = 0
            tokenStorage.persistToken(it)
        }
    }

    fun verifyToken(): Boolean {
        return TokenValidator.isValid(tokenStorage.getToken())
    }
}
