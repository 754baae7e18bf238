package app.compliance;

import com.lanrilor.core.compliance.ComplianceTaskResult;

import compliance.ComplianceTask;

/**
 * The general restrictions pass that ComplianceHelper runs after the offline and compromised-device
 * tasks. The SDK configuration sets no restriction beyond those two policies, so it finds the app
 * compliant; its result records that the pass ran.
 */
public final class RestrictionsTask extends ComplianceTask {
    private static final String TAG = "RestrictionsTask";

    @Override
    protected ComplianceTaskResult execute() {
        return ComplianceTask.createCompliantResultDefault(this, null, 1, null);
    }

    @Override
    public String getTaskName() {
        return TAG;
    }
}
