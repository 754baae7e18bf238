/*
 * Wraps one app-access WorkHourAccessAction in a read-only property.
 */
package com.vmware.ws1.wha.workhourmodel

import com.ws1.wha.model.WorkHourAccessAction

open class WorkHourAccessActionSet(val appAccess: WorkHourAccessAction)
