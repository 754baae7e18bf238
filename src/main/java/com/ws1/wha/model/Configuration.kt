/*
 * Holds a profile's top-level settings: whether it is enabled, the default access actions, the
 * policy type, and the date and time format metadata.
 */
package com.ws1.wha.model

import com.ws1.wha.worker.WorkHourPolicyType

open class Configuration(
        val isEnabled: Boolean,
        val defaultActions: WorkHourAccessActionSet,
        val policyType: WorkHourPolicyType,
        val metadata: TimeScheduleMetadata) {

    override fun toString(): String {
        return "Configuration(isEnabled=$isEnabled, defaultActions=$defaultActions, policyType=$policyType, metadata=$metadata)"
    }
}
