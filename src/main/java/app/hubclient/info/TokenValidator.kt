package app.hubclient.info

import com.ws1.hubservices.model.HubServiceToken

/**
 * A token is valid while it has an access token and its expiration (epoch milliseconds) lies ahead.
 */
object TokenValidator {
    @JvmStatic
    fun isValid(token: HubServiceToken?): Boolean =
        token != null && token.accessToken.isNotEmpty() && token.expiration > System.currentTimeMillis()
}
