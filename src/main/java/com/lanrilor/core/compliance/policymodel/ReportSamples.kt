/*
 * Wraps a list of ApplicationStatus entries under the sdk_samples JSON key.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportSamples(
    val sdk_samples : List<ApplicationStatus>
)
