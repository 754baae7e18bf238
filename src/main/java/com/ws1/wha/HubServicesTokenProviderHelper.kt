/*
 * Shares one HubServicesTokenProvider process-wide and tracks whether its token is usable.
 * fetchAccessToken marks the token invalid, runs onFetchAccessToken and asks the provider for a
 * new token, passing the current one; when the provider calls back, the token is marked valid and
 * onTokenFetched runs. reset clears the provider, hooks and flag.
 */
package com.ws1.wha

/**
 * Helper class to fetch new access token.
 */
object HubServicesTokenProviderHelper {
    internal var onFetchAccessToken: (() -> Unit)? = null
    internal var onTokenFetched: (() -> Unit)? = null
    internal var isTokenValid = false
    var hubServicesTokenProvider: HubServicesTokenProvider? = null

    fun setHubServiceTokenProvider(hubServicesTokenProvider: HubServicesTokenProvider) {
        this.hubServicesTokenProvider = hubServicesTokenProvider
        isTokenValid = true
    }

    fun fetchAccessToken() {
        isTokenValid = false
        onFetchAccessToken?.invoke()
        // With no provider set nothing is requested, so isTokenValid stays false until a provider
        // is installed.
        hubServicesTokenProvider?.fetchAccessToken(hubServicesTokenProvider?.getAccessToken()) {
            isTokenValid = true
            onTokenFetched?.invoke()
        }
    }

    val accessToken: HubServiceAccessToken?
        get() = hubServicesTokenProvider?.getAccessToken()

    fun getGBServerUrl(): String? {
        return hubServicesTokenProvider?.getGBServerUrl()
    }

    internal fun reset() {
        this.onTokenFetched = null
        this.onFetchAccessToken = null
        this.hubServicesTokenProvider = null
        this.isTokenValid = false
    }
}
