package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class ApplicationStatus(
    val policy_samples: List<PolicyStatus>?,
    val bundle_id: String,
    val compliance_evaluation_time: Date,
    val compliance_sample_type: SampleType,
    val status_reason: String? = null
)
