/*
 * Ties a category string to the actions it schedules, ranked by an integer priority.
 */
package com.ws1.wha.model

open class WorkAccessProfileConfigurationPolicy(
        val category: String,
        val scheduledActions: WorkHourAccessActionSet,
        val priority: Int)
