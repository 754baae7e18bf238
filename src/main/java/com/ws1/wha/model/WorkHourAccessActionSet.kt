/*
 * Wraps a single app access action; Configuration and each policy hold one.
 */
package com.ws1.wha.model

open class WorkHourAccessActionSet(
        val appAccess: WorkHourAccessAction)
