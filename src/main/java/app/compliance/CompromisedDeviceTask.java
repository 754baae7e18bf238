package app.compliance;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.compliance.ComplianceAction;
import com.lanrilor.core.compliance.ComplianceStatus;
import com.lanrilor.core.compliance.ComplianceTaskResult;

import compliance.ComplianceStrings;
import compliance.ComplianceTask;

/**
 * Blocks access on a compromised device while the console's compromised-device protection is on.
 */
public final class CompromisedDeviceTask extends ComplianceTask {
    private static final String TAG = "CompromisedDeviceTask";

    private final CompromisedDevicePolicy policy;

    public static abstract class CompromisedDevicePolicy {
        public abstract boolean isProtectionEnabled();
    }

    public CompromisedDeviceTask(CompromisedDevicePolicy policy) {
        this.policy = policy;
    }

    @Override
    protected ComplianceTaskResult execute() {
        if (policy.isProtectionEnabled() && LanriLorDevice.isRooted(getContext())) {
            return new ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT, getContext().getString(ComplianceStrings.compromisedDeviceBlocked), getTaskName(), ComplianceAction.BLOCK, null);
        }
        return ComplianceTask.createCompliantResultDefault(this, null, 1, null);
    }

    @Override
    public String getTaskName() {
        return TAG;
    }
}
