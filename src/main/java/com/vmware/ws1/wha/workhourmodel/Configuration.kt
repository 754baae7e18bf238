package com.vmware.ws1.wha.workhourmodel

/**
 * Every property is a val, so state is fixed once constructed.
 */
open class Configuration(val isEnabled: Boolean,
                         val defaultActions: WorkHourAccessActionSet,
                         val timeScheduleSource: TimeScheduleSource,

                         val metadata: TimeScheduleMetadata)
