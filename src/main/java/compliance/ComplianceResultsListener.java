/*
 * Callback that receives a list of compliance task results when they change.
 */
package compliance;

import com.lanrilor.core.compliance.ComplianceTaskResult;

import java.util.List;

public interface ComplianceResultsListener {
    void onResultsChanged(List<ComplianceTaskResult> list);
}
