/*
 * Shared constants for nonce tagging and the cap on remembered nonces.
 */
package com.bradaria.websdk.utility

internal const val JAVASCRIPT_PREFIX = "javascript:"
internal const val NONCE_IDENTIFIER = "AndroidBrowserNonce"
internal const val MAX_NONCE_COUNT = 1000
