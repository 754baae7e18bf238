package com.lanrilor.core.compliance

import com.squareup.moshi.JsonClass

/**
 * The outcome of one compliance task.
 */
@JsonClass(generateAdapter = true)
data class ComplianceTaskResult(
    val status: ComplianceStatus,
    val uiString: String?,
    val complianceTaskName: String,
    val failureAction: ComplianceAction?,
    val payload: Any? = null
) {
    // One result per task: the result store replaces a task's last result with its new one.
    override fun equals(other: Any?) = other is ComplianceTaskResult && other.complianceTaskName == complianceTaskName

    override fun hashCode() = complianceTaskName.hashCode()
}
