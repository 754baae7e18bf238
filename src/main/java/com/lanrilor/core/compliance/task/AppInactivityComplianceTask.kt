/*
 * Checks whether the app has gone unused longer than a policy timeout, which is counted in days
 * when the policy comes from a Rule. fromRule turns a rule into one of three outcomes: a task with
 * a null policy when the rule names another application ID, no task when no inactivity days are
 * given, or a task with a policy. execute reads the lifecycle delegate on ComplianceManager. In
 * the foreground it schedules the next check one full timeout away. In the background it either
 * reports non-compliance and cancels checks, or schedules the next check for the time still left.
 * Every path except an exceeded timeout returns COMPLIANT.
 */
package com.lanrilor.core.compliance.task

import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.policymodel.Rule
import com.squareup.moshi.JsonClass
import compliance.ComplianceLogger
import compliance.ComplianceManager
import compliance.ComplianceTask
import compliance.R
import java.util.concurrent.TimeUnit

class AppInactivityComplianceTask(private val policy: AppInactivePolicy?) : ComplianceTask() {

    @JsonClass(generateAdapter = true)
    data class AppInactivePolicy(val timeout: Int, val timeoutUnit: TimeUnit)

    private val name = "AppInactivityComplianceTask"

    override fun isTaskReady(): Boolean {
        return true
    }

    override fun execute() : ComplianceTaskResult {

        // With a null policy nothing is checked or scheduled, and the result is COMPLIANT.
        if (policy != null) {
            if (ComplianceManager.appLifecycleDelegate.isInForeground()) {
                ComplianceLogger.logDebug(taskName, "App in foreground. Application considered active")
                scheduler!!.scheduleCheck(policy.timeout.toLong(), policy.timeoutUnit)
            } else{
                ComplianceLogger.logDebug(taskName, "App in background. Application considered inactive")
                val timeoutInMillis = policy.timeoutUnit.toMillis(policy.timeout.toLong())
                val currentTime = System.currentTimeMillis()
                // Example: a 30-day timeout is 2,592,000,000 ms. The check fails only when
                // currentTime minus foregroundDuration is strictly greater than that, so an exact
                // match still counts as compliant.
                if (currentTime - ComplianceManager.appLifecycleDelegate.foregroundDuration > timeoutInMillis) {
                    ComplianceLogger.logDebug(taskName, "Inactive timeout exceeded. App non-compliant")
                    scheduler!!.cancelCheck()
                    // The message appends the timeout converted to whole days after a colon,
                    // formatted into the app_inactive_message string resource.
                    return ComplianceTaskResult(
                        ComplianceStatus.NON_COMPLIANT,
                        String.format(context.getString(R.string.app_inactive_message),
                        ": ${policy.timeoutUnit.toDays(policy.timeout.toLong())}"), taskName, null
                    )
                } else {
                    // Time left until the inactivity timeout runs out
                    var waitTimeRemaining = timeoutInMillis
                    waitTimeRemaining += ComplianceManager.appLifecycleDelegate.foregroundDuration
                    // With that 30-day timeout and a difference of 1,000,000,000 ms, 1,592,000,000
                    // ms remain, which the log shows as 1,592,000 seconds.
                    waitTimeRemaining-=currentTime
                    ComplianceLogger.logDebug(taskName, "Inactive timeout not exceeded. Application considered compliant. Next interval: ${waitTimeRemaining/1000} seconds")
                    scheduler!!.scheduleCheck(waitTimeRemaining, TimeUnit.MILLISECONDS)
                }
            }
        }
        return ComplianceTaskResult(
            ComplianceStatus.COMPLIANT, null, taskName, null
        )

    }


    companion object {

        fun fromRule(rule: Rule): AppInactivityComplianceTask? {
            // A rule meant for another application gives a task without a policy
            if (rule.rule_values?.any{it.name == "ApplicationID" && it.value != ComplianceManager.appContext!!.packageName} == true) {
                return AppInactivityComplianceTask(policy = null)
            }

            val inactivityPolicy = rule.rule_values?.run {
                // The last ApplicationInactivityDays entry wins. Its value must parse as an Int,
                // or toInt throws NumberFormatException.
                findLast { it.name == "ApplicationInactivityDays" }?.value
            }?.let {
                    AppInactivityComplianceTask.AppInactivePolicy(it.toInt(), TimeUnit.DAYS)
            }

            return inactivityPolicy?.run { AppInactivityComplianceTask(this) }
        }
    }

    override fun getTaskName(): String {
        return name
    }

}
