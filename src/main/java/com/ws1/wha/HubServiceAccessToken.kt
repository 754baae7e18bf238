package com.ws1.wha

/**
 * Wrapper class to hold access token needed for Hub services requests.
 */
data class HubServiceAccessToken(val accessToken: String, val type: String = "Bearer")
