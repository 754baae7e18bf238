package compliance;

import java.util.List;

public interface ComplianceResultsListener {
    /**
     * Called with the updated list of compliance results.
     */
    void onResultsChanged(List list);
}
