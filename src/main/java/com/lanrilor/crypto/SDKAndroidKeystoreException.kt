/*
 * An Exception subclass that carries a message and, optionally, the exception that caused it.
 */
package com.lanrilor.crypto

class SDKAndroidKeystoreException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, e: Exception) : super(message, e)
}
