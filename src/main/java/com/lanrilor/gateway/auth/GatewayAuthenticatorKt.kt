@file:JvmName("GatewayAuthenticatorKt")

package com.lanrilor.gateway.auth

// Log tag of the gateway authenticator
internal const val GATEWAY_AUTH_TAG = "GatewayAuthVerifier"
