package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Policy(
    val policy_uuid: String,
    val last_updated_on: Date,
    val name: String,
    val rule_set: RuleSet,
    val action_sets: List<ActionSet>
) {
    /**
     * A policy whose actions are all unknown to this app (the console's action names decode to
     * UNKNOWN) is not evaluated; the reason says why.
     */
    fun shouldEvaluatePolicy(): Pair<Boolean, String?> {
        val actions = action_sets.flatMap { it.actions }
        return if (actions.isNotEmpty() && actions.all { it.action_type == ActionType.UNKNOWN }) {
            Pair(false, "$name has no supported action")
        } else {
            Pair(true, null)
        }
    }
}
