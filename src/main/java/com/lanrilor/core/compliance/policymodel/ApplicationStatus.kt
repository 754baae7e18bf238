package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonClass
import compliance.ComplianceManager
import java.util.Date

/**
 * One compliance sample of this app; the reporter marks queued samples HISTORY.
 */
@JsonClass(generateAdapter = true)
data class ApplicationStatus(
    val policy_samples: List<PolicyStatus>? = null,
    val bundle_id: String = ComplianceManager.appContext?.packageName ?: "",
    val compliance_evaluation_time: Date = Date(),
    var compliance_sample_type: SampleType = SampleType.CURRENT,
    val status_reason: String? = null
)
