@file:JvmName("LogFunctions")

package util

import app.util.Logger2

/** Top-level logging calls of the Kotlin messages and handlers, written through app.util.Logger2. */
fun logDebug(tag: String, message: String) = Logger2.debug(tag, message)

fun logWarning(tag: String, message: String) = Logger2.warn(tag, message)

fun logError(tag: String, message: String, throwable: Throwable? = null) = Logger2.error(tag, message, throwable)

fun logException(message: String, throwable: Throwable) = Logger2.logException(message, throwable)
