/*
 * Declares an internal, message-less exception with an empty companion object.
 */
package com.ws1.ws1sdkoauthapilib.microsoft

internal class SDKMSALException: Exception() {
    companion object
}
