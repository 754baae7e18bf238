/*
 * Moshi-mapped list of rules paired with a Combination in rule_set_type.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RuleSet(
    val rules: List<Rule>,
    val rule_set_type: Combination
)
