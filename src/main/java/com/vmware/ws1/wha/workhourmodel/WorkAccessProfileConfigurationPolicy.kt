/*
 * Pairs a category string with its scheduled actions and an integer priority.
 */
package com.vmware.ws1.wha.workhourmodel

open class WorkAccessProfileConfigurationPolicy(val category: String, val scheduledActions: WorkHourAccessActionSet, val priority: Int)
