/*
 * Groups one Configuration with a list of policies and a list of time windows to form a profile.
 */
package com.vmware.ws1.wha.workhourmodel

import com.ws1.wha.model.TimeWindow

open class WorkHourAccessProfile(val configuration: Configuration,
                                 val policies: List<WorkAccessProfileConfigurationPolicy>,
                                 val timeWindows: List<TimeWindow>)
