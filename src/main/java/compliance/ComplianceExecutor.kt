/*
 * Runs compliance policies and single compliance tasks on background coroutines and hands their
 * results to callbacks on the main dispatcher. For each policy that passes its own gate,
 * executePolicies starts one async job, and that job starts one async job per rule.
 * collectRuleResults then awaits those rule jobs, merges their status values with bitwise OR,
 * joins their messages and appends one policy result to a shared synchronized list. executeTask
 * runs one task off the main thread and reports its result, or an UNKNOWN result if the task
 * throws.
 */
package compliance

import com.lanrilor.core.compliance.CompliancePolicyResult
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.policymodel.Combination
import com.lanrilor.core.compliance.policymodel.CompliancePolicies
import com.lanrilor.core.compliance.policymodel.Policy
import com.lanrilor.core.compliance.policymodel.Rule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

internal abstract class ComplianceExecutor {
    companion object {
        /**
         * Awaits every rule result of the policy and adds the combined policy result to [policyResults].
         */
        private suspend fun collectRuleResults(
            ruleResults: MutableMap<Rule, Deferred<ComplianceTaskResult>>,
            policyResults: MutableList<CompliancePolicyResult>,
            policy: Policy) {
            // Accumulates the status values of all rules by bitwise OR, so later checks ask only
            // whether a given status bit appeared at least once.
            var statusCode = 0
            var message = ""
            ruleResults.forEach { (rule, deferredCompliance) ->
                val result: ComplianceTaskResult =
                    try {
                        // The rule jobs run in scopes without a parent job, so an exception thrown
                        // by a rule is held in its Deferred and only rethrown here.
                        deferredCompliance.await()
                    } catch (e: Exception) {
                        ComplianceLogger.logFatal(
                            "ComplianceExecutor",
                            "Rule: ${rule.rule_type} was not able to execute: ${e.message}",
                        )

                        ComplianceTaskResult(
                            ComplianceStatus.UNKNOWN,
                            null,
                            rule.rule_type,
                            null,
                            "Rule: ${rule.rule_type} was not able to execute: ${e.message}",
                        )
                    }

                statusCode = statusCode or result.status.value
                val resultMessage = result.payload
                val detailString = result.uiString
                // Only an UNKNOWN result's String payload or any result's uiString is kept. Only
                // the first non-blank piece has no leading newline, so rules giving "A" and then
                // "B" produce "A\nB".
                val resultMessageString =
                    if (result.status == ComplianceStatus.UNKNOWN && resultMessage is String) {
                        if (message.isBlank()) resultMessage.toString() else "\n$resultMessage"
                    } else if (detailString != null) {
                        if (message.isBlank()) detailString.toString() else "\n$detailString"
                    } else {
                        ""
                    }

                message += resultMessageString
            }

            // If the policy has exactly one rule and that rule is UNKNOWN, the policy is UNKNOWN.
            // With several rules, an UNKNOWN rule only adds its bit and message to the combination
            // below.
            if (statusCode and ComplianceStatus.UNKNOWN.value != 0 && ruleResults.size == 1) {
                policyResults.add(
                    CompliancePolicyResult(
                        ComplianceStatus.UNKNOWN,
                        policy,
                        "${policy.name} status couldn't be evaluated.\n$message",
                    ),
                )
            } else {
                when (policy.rule_set.rule_set_type) {
                    Combination.ANY -> {
                        // For ANY, the policy is NON_COMPLIANT when at least one rule reported
                        // NON_COMPLIANT; otherwise it is COMPLIANT.
                        if (statusCode and ComplianceStatus.NON_COMPLIANT.value != 0) {
                            policyResults.add(
                                CompliancePolicyResult(ComplianceStatus.NON_COMPLIANT, policy, message),
                            )
                        } else {
                            policyResults.add(
                                CompliancePolicyResult(ComplianceStatus.COMPLIANT, policy, message),
                            )
                        }
                    }
                    Combination.ALL -> {
                        // For ALL, the policy is COMPLIANT when the COMPLIANT bit appears in the
                        // OR of the rule statuses; otherwise it is NON_COMPLIANT.
                        if (statusCode and ComplianceStatus.COMPLIANT.value != 0) {
                            policyResults.add(
                                CompliancePolicyResult(ComplianceStatus.COMPLIANT, policy, message),
                            )
                        } else {
                            policyResults.add(
                                CompliancePolicyResult(ComplianceStatus.NON_COMPLIANT, policy, message),
                            )
                        }
                    }
                    // Here the message is fixed, and the rule messages collected above are
                    // dropped.
                    Combination.UNKNOWN -> {
                        policyResults.add(
                            CompliancePolicyResult(
                                ComplianceStatus.UNKNOWN,
                                policy,
                                "Combination operator unknown",
                            ),
                        )
                    }
                }
            }
        }

        /**
         * Executes the given compliance policies and calls the callback with the compliance results
         *
         * @param successCallback Callback method to be invoked with compliance results
         */
        fun executePolicies(
            compliancePolicies: CompliancePolicies,
            successCallback: (List<CompliancePolicyResult>) -> Unit,
        ) {
            ComplianceLogger.logNotice("ComplianceExecutor", "Executing compliance policies")
            // SupervisorJob keeps a failure in one child from cancelling its sibling children of
            // this scope.
            val parentScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
            parentScope.launch {
                // Several policy jobs on Dispatchers.Default append to this list at once, so it
                // must be synchronized. Results appear in the order they finish: skipped policies
                // come first, and evaluated ones follow as their jobs complete.
                val policyResults = Collections.synchronizedList(mutableListOf<CompliancePolicyResult>())
                val mappedPolicies = hashMapOf<Policy, Deferred<Unit>>()

                compliancePolicies.policies.forEach { policy ->
                    val (shouldEvaluate, reason) = policy.shouldEvaluatePolicy()

                    // A policy refused by its own gate still gets an UNKNOWN entry carrying the
                    // gate's reason, and none of its rules run.
                    if (!shouldEvaluate) {
                        policyResults.add(
                            CompliancePolicyResult(ComplianceStatus.UNKNOWN, policy, reason),
                        )
                        return@forEach
                    }

                    mappedPolicies[policy] =
                        CoroutineScope(
                            Dispatchers.Default,
                        ).async {
                            val ruleResults = hashMapOf<Rule, Deferred<ComplianceTaskResult>>()

                            policy.rule_set.rules.forEach { rule ->
                                ruleResults[rule] =
                                    CoroutineScope(
                                        Dispatchers.Default,
                                    ).async {
                                        // A rule with no task becomes UNKNOWN, labelled with the
                                        // policy name. An exception from call is caught at await
                                        // in collectRuleResults.
                                        rule.getComplianceTask()?.call()
                                            ?: ComplianceTaskResult(
                                                ComplianceStatus.UNKNOWN,
                                                null,
                                                policy.name,
                                                null,
                                            )
                                    }
                            }

                            // Every rule job is started before this call, so rules of one policy
                            // run concurrently while collectRuleResults awaits them in map order.
                            collectRuleResults(ruleResults, policyResults, policy)
                        }
                }

                // The callback must not fire until every evaluated policy has added its result to
                // the list.
                mappedPolicies.forEach { (_, deferredPolicy) ->
                    deferredPolicy.await()
                }

                // The callback runs on the main dispatcher and receives the synchronized list
                // itself.
                withContext(Dispatchers.Main) {
                    ComplianceLogger.logVerbose(
                        "ComplianceExecutor",
                        "Compliance policy result: $policyResults",
                    )
                    successCallback.invoke(policyResults)
                }
            }
        }

        /**
         * Executes the given compliance checker and calls the callback with the compliance result
         */
        fun executeTask(
            task: ComplianceTask,
            successCallback: (ComplianceTaskResult) -> Unit,
        ) {
            // This scope is on the main dispatcher, so the callback at the end runs on the main
            // thread.
            val parentScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
            parentScope.launch {
                try {
                    var taskResult: ComplianceTaskResult? = null
                    // The task itself runs on Dispatchers.Default, off the main thread.
                    withContext(CoroutineScope(Dispatchers.Default).coroutineContext) {
                        taskResult =
                            try {
                                task.call()
                            } catch (e: Exception) {
                                ComplianceLogger.logFatal(
                                    "ComplianceExecutor",
                                    "Task: ${task.taskName} was not able to execute: ${e.message}",
                                )

                                ComplianceTaskResult(
                                    ComplianceStatus.UNKNOWN,
                                    null,
                                    task.taskName,
                                    null,
                                    "Task: ${task.taskName} was not able to execute: ${e.message}",
                                )
                            }
                    }

                    // The non-null assertion relies on the assignment above. If it still fails, or
                    // the callback throws, the outer catch logs the error instead of letting it
                    // escape the coroutine.
                    successCallback.invoke(taskResult!!)
                } catch (ex: Exception) {
                    ComplianceLogger.logInfo("ComplianceExecutor", "Error running task: ${task.taskName}", ex)
                }
            }
        }
    }
}
