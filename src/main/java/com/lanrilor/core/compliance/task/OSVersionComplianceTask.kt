/*
 * Compares the device's Android release string against a version and operator from a Rule.
 * fromRule always returns a task; its policy is the last DeviceOperatingSystem entry, or null when
 * there is none. Unlike the app tasks, it applies no ApplicationID filter. execute reports UNKNOWN
 * for a null policy. Otherwise it reports compliant or non-compliant, with a message built from
 * both versions and the operator.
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
import compliance.ComplianceVersion
import compliance.R

class OSVersionComplianceTask(

    private val policy: OSVersionPolicy?
) : ComplianceTask() {

    // Name of the Rule. Will be used in the result of the evaluation.
    private val name = "OsVersion"

    @JsonClass(generateAdapter = true)
    data class OSVersionPolicy(val version: String, val versionOperator: Operators, val failureAction: ComplianceAction? = null)

   override fun execute(): ComplianceTaskResult {

        val osVersionPolicy = policy

        if (osVersionPolicy == null) {
            ComplianceLogger.logVerbose(taskName, "osVersion policy is null")
            return ComplianceTaskResult(
                ComplianceStatus.UNKNOWN, null, taskName, null,
                "OS version cannot be found in the rule"
            )
        }

        val policyVersion = osVersionPolicy.version
        val operator = osVersionPolicy.versionOperator
        /**
         * Keeps only a major.minor.patch group and drops whatever follows it, so "13.0.1-beta"
         * becomes "13.0.1". A release such as "14" or "14.1" does not match and passes through
         * unchanged.
         */
        val deviceFirmwareVersion = Build.VERSION.RELEASE.replace(Regex("(\\d+[.]\\d+[.]\\d+)(.*)"), "$1")

        /**
         * The last argument is false here, whereas the app version task passes true.
         */
        val compliant = ComplianceVersion.isVersionCompliant(ComplianceVersion(deviceFirmwareVersion), ComplianceVersion(policyVersion), operator, false)

        val versionFailpolicyMessage =
            String.format(context.getString(R.string.os_version_message), deviceFirmwareVersion, operator.value, policyVersion)

         if (compliant) {
             return createCompliantResult(versionFailpolicyMessage)
         } else {
            return ComplianceTaskResult(
                ComplianceStatus.NON_COMPLIANT, versionFailpolicyMessage,
                taskName, osVersionPolicy.failureAction
            )
        }

    }

    override fun getTaskName(): String {
        return name

    }

    companion object {
        fun fromRule(rule: Rule): OSVersionComplianceTask {
            val policy = rule.rule_values?.run {
               lastOrNull {it.name == "DeviceOperatingSystem"}?.value
           }?.let {
               OSVersionComplianceTask.OSVersionPolicy(it,rule.operator_type )
           }

            return OSVersionComplianceTask(policy)
        }
    }
}
