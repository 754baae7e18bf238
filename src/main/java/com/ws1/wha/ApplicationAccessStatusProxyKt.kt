/*
 * Log tag used by ApplicationAccessStatusProxy when recording delivered results.
 */
@file:JvmName("ApplicationAccessStatusProxyKt")

package com.ws1.wha

internal const val PROXY_TAG = "AppAccessStatusPrxy"
