@file:JvmName("AWOkHttpProxyAuthenticatorKt")

package com.lanrilor.gateway.clients

// Log tag of the OkHttp proxy authenticator
internal const val PROXY_AUTH_TAG = "AWOkHttpProxyAuth"
