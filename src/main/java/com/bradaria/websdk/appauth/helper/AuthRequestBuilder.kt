package com.bradaria.websdk.appauth.helper

import com.bradaria.websdk.appauth.data.OAuthData
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

/**
 * Builds the authorization code request from [OAuthData]; a logout request goes to the logout
 * endpoint.
 */
class AuthRequestBuilder(private val oAuthData: OAuthData) {

    fun buildRequest(isLogout: Boolean): AuthorizationRequest {
        val config = AuthorizationServiceConfiguration(
            if (isLogout) oAuthData.logoutUri else oAuthData.authorizationUri,
            oAuthData.tokenUri,
            oAuthData.registrationUri
        )
        val builder = AuthorizationRequest.Builder(config, oAuthData.clientId!!, ResponseTypeValues.CODE, oAuthData.redirectUri)
            .setScope(oAuthData.scope)
        if (oAuthData.resourceLink?.isNotEmpty() == true) {
            builder.setAdditionalParameters(mapOf("resource" to oAuthData.resourceLink!!))
        }
        return builder.build()
    }
}
