/*
 * Checks the installed app's versionName against a version and operator taken from a Rule.
 * fromRule builds the policy from the last ApplicationVersion entry, or gives a task with a null
 * policy when the rule names another application ID. execute compares the two versions with
 * ComplianceVersion.isVersionCompliant and returns a compliant or non-compliant result carrying
 * the same message. Policies built by fromRule never set failureAction, so their non-compliant
 * results have a null action. A NameNotFoundException from the package manager becomes a
 * NON_COMPLIANT result with BLOCK.
 */
package com.lanrilor.core.compliance.task

import android.content.pm.PackageManager
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.policymodel.Operators
import com.lanrilor.core.compliance.policymodel.Rule
import com.squareup.moshi.JsonClass
import compliance.ComplianceLogger
import compliance.ComplianceManager
import compliance.ComplianceTask
import compliance.ComplianceVersion
import compliance.R

class AppVersionComplianceTask(private val policy: AppVersionPolicy?) : ComplianceTask() {

    // Name of the Rule. Will be used in the result of the evaluation.
    private val name = "ApplicationVersion"

    @JsonClass(generateAdapter = true)
    data class AppVersionPolicy(val version: String, val versionOperator: Operators, val failureAction: ComplianceAction? = null)
    // Checks for App compliance based on version comparisons

    override fun execute(): ComplianceTaskResult {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName,
                0)

            // let is inline, so each return inside it leaves execute directly. The log and
            // COMPLIANT result below run only when policy is null.
            policy?.let {
                val versionCode = packageInfo.versionName
                val operator = it.versionOperator
                val policyVersion = it.version

                val compliant = ComplianceVersion.isVersionCompliant(ComplianceVersion(versionCode.toString()), ComplianceVersion(policyVersion), operator, true)
                // The message is built before the outcome is known, so the compliant result also
                // carries the app version, the operator text and the policy version.
                val versionFailpolicyMessage = context.getString(R.string.app_version_message, versionCode, operator.value, policyVersion)


                if (compliant) {
                    return createCompliantResult(versionFailpolicyMessage)
                } else {
                    return ComplianceTaskResult(
                        ComplianceStatus.NON_COMPLIANT, versionFailpolicyMessage,
                        taskName, it.failureAction
                    )
                }
            }

            ComplianceLogger.logDebug (taskName, "No matched AppVersion policy")
            return ComplianceTaskResult(ComplianceStatus.COMPLIANT, null, taskName, null)

        } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
            ComplianceLogger.logInfo(taskName, "resolving packagemanager", nameNotFoundException )
            ComplianceTaskResult(
                ComplianceStatus.NON_COMPLIANT, "Rule cannot be evaluated", taskName, ComplianceAction.BLOCK,
                    "Error: ${nameNotFoundException.message}"

            )
        }
    }

    override fun getTaskName(): String {
        return name
    }

    companion object {

        fun fromRule(rule: Rule): AppVersionComplianceTask? {
            // A rule meant for another application gives a task without a policy
            if (rule.rule_values?.any { it.name == "ApplicationID" && it.value != ComplianceManager.appContext!!.packageName } == true) {
                return AppVersionComplianceTask(policy = null)
            }

            return rule.rule_values?.run {
                lastOrNull { it.name == "ApplicationVersion" }?.value
            }?.let {
                // rule.operator_type supplies the operator, and failureAction keeps its null
                // default. With no ApplicationVersion entry, no task is returned.
                AppVersionComplianceTask(AppVersionPolicy(it, rule.operator_type))
            }

        }

    }
}
