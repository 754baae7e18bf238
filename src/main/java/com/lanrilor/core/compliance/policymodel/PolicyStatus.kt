/*
 * Turns a CompliancePolicyResult into a JSON-serializable record of one policy's outcome, copying
 * its identity and status and recording at most one action taken. Equality compares status, uuid,
 * action sets and modification date.
 */
package com.lanrilor.core.compliance.policymodel

import com.lanrilor.core.compliance.CompliancePolicyResult
import com.lanrilor.core.compliance.ComplianceStatus
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class PolicyStatus(
    val compliance_status: ComplianceStatus,
    val policy_modified_on: Date,
    val policy_name: String,
    val policy_uuid: String,
    val action_sets: List<ActionSetTaken>,
    val reason_for_action: String? = null
) {
    // Equality ignores policy_name and reason_for_action.
    override fun equals(other: Any?): Boolean {
        // A null or non-PolicyStatus argument casts to null, so the first comparison is false and
        // equals returns false.
        val status = other as? PolicyStatus
        return status?.compliance_status == compliance_status &&
            status?.policy_uuid == policy_uuid &&
            status?.action_sets == action_sets &&
            status?.policy_modified_on == policy_modified_on
    }

    override fun hashCode(): Int {
        // Hashes three of the four fields that equals compares, so equal objects always get equal
        // hashes.
        return (compliance_status.hashCode() * 31 + policy_uuid.hashCode()) * 31 + action_sets.hashCode()
    }

    companion object {
        fun getPolicyStatusFromResult(result: CompliancePolicyResult): PolicyStatus {
            val reason = result.reason

            // Only the first action of the first action set is recorded, and only for a
            // NON_COMPLIANT result whose action type is not UNKNOWN.
            val actionTakenList = if (result.policy.action_sets.isNotEmpty() &&
                result.policy.action_sets[0].actions.isNotEmpty() &&
                result.status == ComplianceStatus.NON_COMPLIANT &&
                result.policy.action_sets[0].actions[0].action_type != ActionType.UNKNOWN
            ) {
                // Date() stamps the action with the time this status is built.
                listOf(
                    ActionSetTaken(
                        result.policy.action_sets[0].action_set_uuid,
                        Date(),
                        listOf(
                            ActionTaken(
                                result.policy.action_sets[0].actions[0].action_uuid,
                                result.policy.action_sets[0].actions[0].action_type
                            )
                        )
                    ))
            } else {
                emptyList()
            }
            // A reason that is null, empty or only whitespace, such as "  ", is stored as null.
            return PolicyStatus(
              compliance_status = result.status,
              policy_modified_on = result.policy.last_updated_on,
              policy_name = result.policy.name,
              policy_uuid = result.policy.policy_uuid,
              action_sets = actionTakenList,
              reason_for_action = if (reason.isNullOrBlank()) null else result.reason
            )
        }
    }
}
