/*
 * Carries the token and device identity posted for authentication.
 */
package com.ws1.hubservices.authentication

data class AuthenticationRequest(
    val token: String,
    val deviceUdid: String,
    val deviceType: String
)
