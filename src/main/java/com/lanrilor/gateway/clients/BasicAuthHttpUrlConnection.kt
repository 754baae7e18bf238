/*
 * Wraps an HttpURLConnection and sends an Authorization Basic header built from username and
 * password. On a 401 or 407 with a Basic challenge, it asks IACredentialsManager to prompt the
 * user, then resets and reconnects. connect adds the header only before the connection is open.
 * resetConnection clears connected, so the next connect rebuilds the header from the credentials
 * as they now stand.
 */
package com.lanrilor.gateway.clients

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.lanrilor.gateway.clients.utils.IACredentialsManager
import org.koin.core.component.KoinComponent
import java.io.IOException
import java.net.HttpURLConnection

/**
 * HttpURLConnection which supports Basic Authentication with use of HTTP 401 and 407 challenges.
 */
open class BasicAuthHttpUrlConnection : AWHttpURLConnection, KoinComponent {

    constructor(
        connection: HttpURLConnection,
        useDomainWithCredentials: Boolean = false
    ) : super(connection, useDomainWithCredentials)

    /**
     * An Activity context is required because the context is handed to the credentials prompt.
     */
    constructor(
        context: Context,
        connection: HttpURLConnection,
        useDomainWithCredentials: Boolean = false
    ) : super(context, connection, useDomainWithCredentials) {
        if (context !is Activity) {
            throw IllegalStateException("Pass Activity context to BasicHttpUrlConnection")
        }
    }

    /**
     * A retry happens on 401 or 407 with a Basic challenge when the prompt returns any non-null
     * result. A null result, a non-Basic scheme or any other code ends the loop, leaving the last
     * response in place. With maxAttempts 4, connect runs at most four times.
     */
    override fun connectWithAuth() {
        try {
            // Prompt the user at most four times on one connection
            val maxAttempts = 4
            var attempt = 0

            while (attempt < maxAttempts) {
                connect()

                val responseCode = wrappedConnection.responseCode

                // Prompt again if user gets credentials wrong despite cached credentials
                if (responseCode == HTTP_UNAUTHORIZED || responseCode == HTTP_PROXY_AUTH) {

                    val challenge = getAuthRequestModel(responseCode)
                    if (challenge?.scheme == "Basic") {
                        val result =
                            getKoin().get<IACredentialsManager>().promptAndUpdateCredentials(
                                context, wrappedConnection.url.host
                            )
                        if (result !== null) {
                            resetConnection()
                            attempt += 1
                            continue
                        }
                    }
                }
                break
            }
        } finally {
            // pendingAuth is cleared even when connect or the prompt throws.
            pendingAuth = null
        }
    }

    @Throws(IOException::class)
    override fun connect() {
        // Request properties cannot be set once connected, so the header is only added before the
        // first connect.
        if (!connected) {
            setBasicAuthHeader()
        }
        super.connect()
    }

    override fun resetConnection() {
        // Reset the connection state before the next attempt
        replaceConnection(wrappedConnection)
        // Clearing connected makes the next connect call setBasicAuthHeader again with the updated
        // credentials.
        connected = false
        super.resetConnection()
    }

    /**
     * Example: username alice and password pw give "alice:pw", encoded as "Basic YWxpY2U6cHc=".
     * NO_WRAP keeps the Base64 on one line, which a header value requires.
     */
    protected open fun setBasicAuthHeader() {
        val combinedUserPass = "$username:${String(password)}"
        val combinedUserPassByteArray = combinedUserPass.toByteArray()
        setRequestProperty("Authorization", "Basic ${Base64.encodeToString(combinedUserPassByteArray, Base64.NO_WRAP)}")
    }

    companion object
}
