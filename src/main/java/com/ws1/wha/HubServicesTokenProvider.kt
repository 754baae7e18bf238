package com.ws1.wha

/**
 * Interface to make hub services api request with access token.
 */
interface HubServicesTokenProvider {
	/**
	 * currentToken may be null. onTokenFetched must be invoked when done, because the helper marks
	 * the token valid only then.
	 */
	fun fetchAccessToken(
		currentToken: HubServiceAccessToken?,
		onTokenFetched: () -> Unit
	)
	fun getAccessToken(): HubServiceAccessToken?
	fun getGBServerUrl(): String?
}
