/*
 * Holds one Moshi-deserialized policy rule and turns it into a compliance task. The rule_type
 * string picks one of four task classes, and that class's fromRule factory receives the whole
 * rule. Any unknown type gives null.
 */
package com.lanrilor.core.compliance.policymodel

import com.lanrilor.core.compliance.task.AppInactivityComplianceTask
import com.lanrilor.core.compliance.task.AppVersionComplianceTask
import com.lanrilor.core.compliance.task.OSVersionComplianceTask
import com.lanrilor.core.compliance.task.SecurityPatchComplianceTask
import com.squareup.moshi.JsonClass
import compliance.ComplianceManager
import compliance.ComplianceTask

@JsonClass(generateAdapter = true)
data class Rule(
    val rule_uuid: String, val rule_type: String, val operator_type: Operators, val rule_values: List<RuleValue>?
) {
    fun getComplianceTask(): ComplianceTask? {
        // Matching is exact and case-sensitive, so a differently spelled type name falls through
        // to the else branch and returns null.
        return when (rule_type) {
            "SecurityPatchDateSdk" -> SecurityPatchComplianceTask.fromRule(this)
            "DeviceOsVersionSdk" -> OSVersionComplianceTask.fromRule(this)
            "ApplicationVersionSdk" -> AppVersionComplianceTask.fromRule(this)
            "ApplicationInactivitySdk" -> {
                // Inactivity compliance is only evaluated when its feature flag is on
                if (ComplianceManager.config.isFeatureEnabled("EnableInactivityComplianceFeature")) {
                    AppInactivityComplianceTask.fromRule(this)
                } else {
                    // With the flag off, this rule returns null, which callers cannot tell apart
                    // from an unrecognized rule_type.
                    null
                }
            }
            else -> null
        }
    }
}
