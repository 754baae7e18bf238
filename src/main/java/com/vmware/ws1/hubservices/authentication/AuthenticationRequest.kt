/*
 * Request body serialized to JSON when asking for an authentication token.
 */
package com.vmware.ws1.hubservices.authentication

data class AuthenticationRequest(
    val token: String,
    val deviceUdid: String,
    val deviceType: String
)
