/*
 * A response stays valid until its expiration time passes, and a null response is never valid.
 */
package com.ws1.wha.workingstatus

fun WorkingStatusResponse?.isValid() = this?.let { it.expiration >= System.currentTimeMillis() } ?: false
