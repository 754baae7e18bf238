/*
 * Holds the name of the header used for authentication.
 */
package com.ws1.hubservices.authentication

internal const val HEADER_AUTHENTICATION = "Authentication"
