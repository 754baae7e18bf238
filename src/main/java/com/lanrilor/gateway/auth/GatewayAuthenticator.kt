/*
 * Keeps one process-wide numeric token and hands it out as the password of the internal client
 * user for the local proxy. authToken reuses the token until it expires, then draws a new one. The
 * java.net Authenticator below and the OkHttp proxy authenticator both read authToken. Because of
 * that, they send the same value while it is still fresh.
 */
package com.lanrilor.gateway.auth

import app.util.Logger2
import java.net.Authenticator
import java.net.PasswordAuthentication
import java.security.SecureRandom

object GatewayAuthenticator {

    const val LOCAL_PROXY_HOST = "127.0.0.1"
    const val LOCAL_PROXY_AUTH_REALM = "LocalProxyAuth"
    const val AUTH_HEADER_BASIC = "Basic "
    const val AUTH_HEADER_TOKEN = "sdk_internal_client:"
    const val SDK_INTERNAL_CLIENT = "sdk_internal_client"
    const val OKHTTP_PREEMPTIVE_SCHEME = "OkHttp-Preemptive"
    private val random = SecureRandom()
    private var tokenValue: Int = 0
    private var tokenTimestamp: Long = -1
    private var prompt: String = ""


    const val AUTH_TOKEN_UPPER_BOUND = 1000000000
    /**
     * A token counts as expired after 15 * 60 * 1000 = 900000 ms, or while its value is 0 or less.
     * The initial 0 forces a draw on the first read. A random draw of 0 is redrawn on the next
     * read. Example: a token made at t=0 is reused at t=900000 and replaced at t=900001.
     */
    private fun isTokenExpired(): Boolean {
        return tokenValue <= 0 || System.currentTimeMillis() - tokenTimestamp > (15 * 60 * 1000)
    }

    /**
     * The synchronized getter makes the expiry check and the regeneration one step, so concurrent
     * readers never see a half-updated token.
     */
    @get:Synchronized
    val authToken: String
        get() {
            if (isTokenExpired()) {
                tokenValue = random.nextInt(AUTH_TOKEN_UPPER_BOUND)
                tokenTimestamp = System.currentTimeMillis()
            }
            return tokenValue.toString()
        }

    val awAuthenticator: Authenticator = object : Authenticator() {
        override fun getPasswordAuthentication(): PasswordAuthentication {
            Logger2.info(GATEWAY_AUTH_TAG,
                "passwordAuthentication requestingPrompt = " + requestingPrompt + " requestingScheme= " + requestingScheme + " requestorType= " + requestorType)
            // Credentials are returned only for the local proxy realm on the local proxy host; any
            // other prompt or host gets an empty user name and password.
            if (GatewayAuthenticator.LOCAL_PROXY_AUTH_REALM == requestingPrompt &&
                (LOCAL_PROXY_HOST == requestingHost || requestingSite?.isLoopbackAddress == true)) {
                Logger2.info(GATEWAY_AUTH_TAG, "Authenticate Client")
                // authToken is read on each matching request, so the password changes once the
                // token expires.
                return PasswordAuthentication(SDK_INTERNAL_CLIENT, authToken.toCharArray())
            } else {
                return PasswordAuthentication("", "".toCharArray())
            }
        }
    }
}
