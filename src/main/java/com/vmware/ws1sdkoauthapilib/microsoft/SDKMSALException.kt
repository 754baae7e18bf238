/*
 * Declares an internal exception that carries no message or cause.
 */
package com.vmware.ws1sdkoauthapilib.microsoft

internal class SDKMSALException : Exception() {
    companion object
}
