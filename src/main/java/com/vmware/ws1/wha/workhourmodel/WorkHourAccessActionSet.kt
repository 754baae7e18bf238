package com.vmware.ws1.wha.workhourmodel

/**
 * Holds exactly one action, appAccess, which is always set at construction.
 */
open class WorkHourAccessActionSet(val appAccess: WorkHourAccessAction)
