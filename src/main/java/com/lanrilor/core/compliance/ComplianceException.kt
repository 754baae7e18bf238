/*
 * Signals a compliance failure with a reason message and an optional cause; the one-argument
 * constructor passes a null cause.
 */
package com.lanrilor.core.compliance

class ComplianceException(private val reason: String, cause: Throwable?) : Exception(reason, cause) {

    constructor(reason: String) : this(reason, null)
}
