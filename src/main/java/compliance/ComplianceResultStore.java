/*
 * Keeps compliance results in memory in two process-wide sets: individual task results, replaced
 * one at a time, and policy results, replaced as a whole batch. Readers see the union of both
 * through a fresh copy, and lookup by name, filtering by non-compliant action and the numbered
 * failure text are all built on that copy. Mutators and most readers are synchronized on the
 * singleton, so they do not interleave.
 */
package compliance;

import kotlin.collections.CollectionsKt;

import com.lanrilor.core.compliance.ComplianceAction;
import com.lanrilor.core.compliance.ComplianceStatus;
import com.lanrilor.core.compliance.ComplianceTaskResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class ComplianceResultStore {
    public static final ComplianceResultStore INSTANCE = new ComplianceResultStore();
    private static final HashSet<ComplianceTaskResult> taskResults = new HashSet<>();
    private static final HashSet<ComplianceTaskResult> policyResults = new HashSet<>();

    private ComplianceResultStore() {
    }

    public final synchronized void clearPolicyResults() {
        ComplianceLogger.logDebugDefault(ComplianceLogger.INSTANCE, "ComplianceResults", "clear results", null, 4, null);
        policyResults.clear();
    }

    public final synchronized void clearTaskResults() {
        taskResults.clear();
    }

    public final synchronized Set<ComplianceTaskResult> getAllResults() {
        HashSet hashSet;
        // Copies into a new set so callers can iterate or change it without touching the stored
        // sets; a result present in both sets appears once.
        hashSet = new HashSet(taskResults);
        hashSet.addAll(policyResults);
        return hashSet;
    }

    public final synchronized ComplianceTaskResult getTaskResultByName(String taskName) {
        Intrinsics.checkNotNullParameter(taskName, "taskName");
        // Returns the first name match in hash-set order, so if several results share a name,
        // which one comes back is not fixed.
        for (ComplianceTaskResult next : getAllResults()) {
            if (taskName.equals(next.getComplianceTaskName())) {
                return next;
            }
        }
        return null;
    }

    public final String getFailureMessages(ComplianceAction... complianceActions) {
        Intrinsics.checkNotNullParameter(complianceActions, "complianceAction");
        ArrayList results = new ArrayList();
        int index = 0;
        // Collects non-compliant results per action in argument order; passing the same action
        // twice adds its results twice.
        for (ComplianceAction complianceAction : complianceActions) {
            results.addAll(INSTANCE.getNonCompliantResults(complianceAction));
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (Object item : results) {
            // Numbers count every result, including those with a null UI string, so numbering can
            // skip: results with texts "a", null, "b" produce "1. a\n3. b\n".
            int number = index + 1;
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            String uiString = ((ComplianceTaskResult) item).getUiString();
            if (uiString != null) {
                stringBuffer.append(number + ". " + uiString + "\n");
            }
            index = number;
        }
        String messages = stringBuffer.toString();
        Intrinsics.checkNotNullExpressionValue(messages, "toString(...)");
        return messages;
    }

    public final synchronized List<ComplianceTaskResult> getNonCompliantResults(ComplianceAction complianceAction) {
        ArrayList results;
        Intrinsics.checkNotNullParameter(complianceAction, "complianceAction");
        results = new ArrayList();
        for (ComplianceTaskResult complianceTaskResult : getAllResults()) {
            if (complianceTaskResult.getStatus() == ComplianceStatus.NON_COMPLIANT && complianceAction == complianceTaskResult.getFailureAction()) {
                results.add(complianceTaskResult);
            }
        }
        return results;
    }

    public final synchronized void addTaskResult(ComplianceTaskResult taskResult) {
        Intrinsics.checkNotNullParameter(taskResult, "taskResult");
        HashSet<ComplianceTaskResult> hashSet = taskResults;
        // HashSet.add keeps an existing equal element, so removing first lets the new instance
        // replace an equal older one.
        hashSet.remove(taskResult);
        hashSet.add(taskResult);
        ComplianceLogger complianceLogger = ComplianceLogger.INSTANCE;
        ComplianceLogger.logDebugDefault(complianceLogger, "ComplianceResults", "Task: " + taskResult.getComplianceTaskName() + " is compliant: " + (taskResult.getStatus() == ComplianceStatus.COMPLIANT), null, 4, null);
    }

    public final synchronized void updatePolicyResults(List compliancePolicyResultList) {
        Intrinsics.checkNotNullParameter(compliancePolicyResultList, "compliancePolicyResultList");
        HashSet<ComplianceTaskResult> hashSet = policyResults;
        // Clearing before adding replaces the whole batch, so policy results missing from the new
        // list are dropped.
        hashSet.clear();
        hashSet.addAll(compliancePolicyResultList);
        ComplianceLogger complianceLogger = ComplianceLogger.INSTANCE;
        ComplianceLogger.logDebugDefault(complianceLogger, "ComplianceResults", "Policy results updated", null, 4, null);
    }
}
