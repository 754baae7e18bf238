/*
 * Holds a compliance status together with its policy and an optional reason, parsed by a
 * Moshi-generated adapter.
 */
package com.lanrilor.core.compliance

import androidx.annotation.Keep
import com.lanrilor.core.compliance.policymodel.Policy
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CompliancePolicyResult(
    val status: ComplianceStatus,
    val policy: Policy,
    val reason: String? = null
)
