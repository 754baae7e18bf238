package com.bradaria.websdk.appauth.helper

import android.content.Context
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.connectivity.ConnectionBuilder

/**
 * Keeps one [AuthorizationService] for the flow, built with the given browser matcher and
 * connection builder.
 */
class AuthServiceProvider(
    private val context: Context,
    private val browserMatcher: BrowserMatcher,
    private val connectionBuilder: ConnectionBuilder
) {
    private var service: AuthorizationService? = null

    fun getOrCreateAuthorizationService(): AuthorizationService = service ?: createService()

    fun recreateAuthorizationService(): AuthorizationService {
        disposeService()
        return createService()
    }

    fun disposeService() {
        service?.dispose()
        service = null
    }

    private fun createService(): AuthorizationService =
        AuthorizationService(
            context,
            AppAuthConfiguration.Builder()
                .setBrowserMatcher(browserMatcher)
                .setConnectionBuilder(connectionBuilder)
                .build()
        ).also { service = it }
}
