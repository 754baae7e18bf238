/*
 * Holds a profile's enabled flag, its default actions, its schedule source and the schedule
 * metadata.
 */
package com.vmware.ws1.wha.workhourmodel

import com.ws1.wha.model.TimeScheduleMetadata
import com.ws1.wha.model.TimeScheduleSource

/**
 * All four properties are read-only and are set only through the constructor.
 */
open class Configuration(val isEnabled: Boolean,
                         val defaultActions: WorkHourAccessActionSet,
                         val timeScheduleSource: TimeScheduleSource,

                         val metadata: TimeScheduleMetadata)
