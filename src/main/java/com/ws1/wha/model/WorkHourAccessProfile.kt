/*
 * Bundles one configuration with optional policies and time windows; either list may be null.
 */
package com.ws1.wha.model

open class WorkHourAccessProfile(
        val configuration: Configuration,
        val policies: List<WorkAccessProfileConfigurationPolicy>?,
        val timeWindows: List<TimeWindow>?)
