/*
 * Compares the device's reported security patch date with a required date from a policy and
 * returns a ComplianceTaskResult. fromRule builds the policy from a Rule's values. execute returns
 * UNKNOWN when there is no policy or the operator is not IS_BEFORE. It returns NON_COMPLIANT when
 * the device reports no patch level or an older date than required, and otherwise returns the
 * result of createCompliantResult. Moshi reads and writes the policy through
 * SecurityPatchComplianceTask_SecurityPatchPolicyJsonAdapter.
 */
package com.lanrilor.core.compliance.task

import android.os.Build
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.policymodel.Operators
import com.lanrilor.core.compliance.policymodel.Rule
import com.squareup.moshi.JsonClass
import compliance.ComplianceLogger
import compliance.ComplianceTask
import compliance.DateParser
import compliance.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SecurityPatchComplianceTask(private val policy: SecurityPatchPolicy?) : ComplianceTask() {

    override fun getTaskName(): String = "SecurityPatch"

    override fun execute(): ComplianceTaskResult {
        // A null policy is turned into an UNKNOWN result with a payload message rather than
        // failing, and that result carries no failure action.
        if (policy == null) {
            ComplianceLogger.logWarning(taskName, "securityPatch policy is null")
            return ComplianceTaskResult(
                status = ComplianceStatus.UNKNOWN,
                uiString = null,
                complianceTaskName = taskName,
                failureAction = null,
                payload = "Security patch data cannot be found in the rule"
            )
        }

        // Android reports this as a yyyy-MM-dd string, the same pattern the SimpleDateFormat below
        // uses to parse it.
        val securityPatch = Build.VERSION.SECURITY_PATCH
        val securityPatchDate = policy.patchDate
        val operator = policy.versionOperator
        // A blank patch level counts against the device and carries the policy's failureAction,
        // while the UNKNOWN outcomes carry none.
        if (securityPatch.isNullOrBlank()) {
            ComplianceLogger.logInfo(taskName, "Device patch level is empty.")
            return ComplianceTaskResult(
                status = ComplianceStatus.NON_COMPLIANT,
                uiString = context.getString(R.string.security_patch_level_empty),
                complianceTaskName = taskName,
                failureAction = policy.failureAction
            )
        }
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val deviceSecurityPatchDate = dateFormat.parse(securityPatch)
        // Built before the operator check so the IS_BEFORE results and the unrecognized-operator
        // result all carry it; the resource string receives the device date, the operator value
        // and the required date in that order.
        val formattedReason = String.format(
            context.getString(R.string.security_patch_compliance_reason),
            dateFormat.format(deviceSecurityPatchDate),
            operator.value,
            dateFormat.format(securityPatchDate)
        )

        // Formatting and reparsing the required date drops its time of day, so both dates are
        // compared at midnight in the default time zone. The device passes when the required date
        // is not after its own: requiring 2023-05-05 of a device at 2023-05-01 gives
        // NON_COMPLIANT, and equal dates pass.
        when (operator) {
            // Non-compliant when the device patch date lies before the required date
            Operators.IS_BEFORE ->
                return if (!dateFormat.parse(dateFormat.format(securityPatchDate)).after(deviceSecurityPatchDate)) {
                    createCompliantResult(formattedReason)
                } else {
                    ComplianceTaskResult(
                        status = ComplianceStatus.NON_COMPLIANT,
                        uiString = formattedReason,
                        complianceTaskName = taskName,
                        failureAction = policy.failureAction
                    )
                }
            else -> return ComplianceTaskResult(
                status = ComplianceStatus.UNKNOWN,
                uiString = formattedReason,
                complianceTaskName = taskName,
                failureAction = null,
                payload = "Security patch operator is not recognized"
            )
        }
    }

    /**
     * failureAction defaults to null, which is also what both construction paths of the JSON
     * adapter yield when the key is absent.
     */
    @JsonClass(generateAdapter = true)
    data class SecurityPatchPolicy(
        val patchDate: Date,
        val versionOperator: Operators,
        val failureAction: ComplianceAction? = null,
    )

    companion object Factory {
        /**
         * The operator is copied from rule.operator_type without checking, and no failureAction is
         * read from the rule, so tasks built here report a null failure action. When patchDate
         * stays null, the policy is null and execute returns UNKNOWN.
         */
        fun fromRule(rule: Rule): SecurityPatchComplianceTask {
            // The last matching rule value wins
            var patchDate: Date? = null
            val ruleValues = rule.rule_values
            if (ruleValues != null) {
                for (ruleValue in ruleValues) {
                    if (ruleValue.name == "SecurityPatchVersionDate") {
                        patchDate = DateParser.parse(ruleValue.value)
                    }
                }
            }
            val securityPolicy = if (patchDate != null) {
                SecurityPatchPolicy(
                    patchDate = patchDate,
                    versionOperator = rule.operator_type
                )
            } else null
            return SecurityPatchComplianceTask(securityPolicy)
        }
    }
}
