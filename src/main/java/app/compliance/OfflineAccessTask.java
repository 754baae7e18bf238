/*
 * Enforces a limit on offline use as one shared, delayed compliance task. A listener registered
 * when the class loads reruns the task through ComplianceManager on every network change. Each run
 * of execute first resets the delay. On reconnect it clears the recorded offline start. While
 * offline it blocks when the policy forbids offline use or the limit has passed, and otherwise
 * schedules the next run for when the limit would be reached. The policy and the delay are static,
 * so a policy must be installed through withPolicy; until then every run reports compliant.
 */
package app.compliance;

import com.lanrilor.core.compliance.ComplianceAction;
import com.lanrilor.core.compliance.ComplianceStatus;
import com.lanrilor.core.compliance.ComplianceTaskResult;

import kotlin.jvm.internal.Intrinsics;

import compliance.ComplianceLogger;
import compliance.ComplianceManager;
import compliance.ComplianceStrings;
import compliance.ComplianceTask;
import compliance.DelayedTask;
import compliance.NetworkMonitor;

public final class OfflineAccessTask extends DelayedTask implements NetworkMonitor.NetworkListener {
    /**
     * Delay returned by delayMillis and written only through setStartTime; zero unless execute has
     * scheduled a deadline.
     */
    private static long offlineStartTime;
    private static OfflinePolicy policy;

    public static final OfflineAccessTask INSTANCE = new OfflineAccessTask();

    private static final String TAG = "OfflineAccessTask";

    static {
        // Registered in the static block, so the singleton starts listening as soon as the class
        // loads, even before any policy is set.
        NetworkMonitor.INSTANCE.addListener(INSTANCE);
    }

    /**
     * Policy contract; lastSync holds the time the device was first seen offline, and zero means
     * no start has been recorded.
     */
    public static abstract class OfflinePolicy {
        public abstract long getLastSync();

        public abstract long getLimit();

        public abstract boolean isAllowed();

        public abstract void setLastSync(long lastSync);
    }

    private OfflineAccessTask() {
    }

    public static final OfflineAccessTask withPolicy(OfflinePolicy offlinePolicy) {
        Intrinsics.checkNotNullParameter(offlinePolicy, "offlinePolicy");
        policy = offlinePolicy;
        return INSTANCE;
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        ComplianceManager complianceManager = ComplianceManager.INSTANCE;
        // Runs on both connect and disconnect, so a disconnect starts the offline clock and a
        // reconnect clears it.
        complianceManager.runTask(this, complianceManager.getAppLifecycleDelegate());
    }

    // Blocks access once the device has stayed offline longer than the policy's limit.
    @Override
    protected ComplianceTaskResult execute() {
        // Cleared first, so any path below that does not schedule a new delay leaves zero.
        setStartTime(0L);
        if (policy != null) {
            if (NetworkMonitor.INSTANCE.isConnected()) {
                OfflinePolicy offlinePolicy = policy;
                Intrinsics.checkNotNull(offlinePolicy);
                // Clearing the recorded start makes the next offline period be timed from scratch.
                offlinePolicy.setLastSync(0L);
                cancel();
            } else {
                OfflinePolicy offlinePolicy2 = policy;
                Intrinsics.checkNotNull(offlinePolicy2);
                if (!offlinePolicy2.isAllowed()) {
                    return new ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT, getContext().getString(ComplianceStrings.offlineAccessBlocked), getTaskName(), ComplianceAction.BLOCK, null);
                }
                OfflinePolicy offlinePolicy3 = policy;
                Intrinsics.checkNotNull(offlinePolicy3);
                // A limit of zero means no time limit, so offline use stays compliant
                // indefinitely.
                if (offlinePolicy3.getLimit() == 0) {
                    return ComplianceTask.createCompliantResultDefault(this, null, 1, null);
                }
                OfflinePolicy offlinePolicy4 = policy;
                Intrinsics.checkNotNull(offlinePolicy4);
                // First offline run: no start is recorded yet, so the start is stamped now and the
                // next run is delayed by the full limit.
                if (offlinePolicy4.getLastSync() == 0) {
                    OfflinePolicy offlinePolicy5 = policy;
                    Intrinsics.checkNotNull(offlinePolicy5);
                    setStartTime(offlinePolicy5.getLimit());
                    OfflinePolicy offlinePolicy6 = policy;
                    Intrinsics.checkNotNull(offlinePolicy6);
                    offlinePolicy6.setLastSync(System.currentTimeMillis());
                } else {
                    // A start is already recorded: any pending run is cancelled, and the elapsed
                    // offline time is compared with the limit.
                    cancel();
                    long currentTimeMillis = System.currentTimeMillis();
                    OfflinePolicy offlinePolicy7 = policy;
                    Intrinsics.checkNotNull(offlinePolicy7);
                    // Elapsed offline time; for example, a start stamped 45000 ms ago gives 45000,
                    // which is under a 60000 limit.
                    long lastSync = currentTimeMillis - offlinePolicy7.getLastSync();
                    OfflinePolicy offlinePolicy8 = policy;
                    Intrinsics.checkNotNull(offlinePolicy8);
                    if (lastSync >= offlinePolicy8.getLimit()) {
                        ComplianceLogger.logDebugDefault(ComplianceLogger.INSTANCE, getTaskName(), "Offline limit exceeded", null, 4, null);
                        return new ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT, getContext().getString(ComplianceStrings.offlineLimitExceeded), getTaskName(), ComplianceAction.BLOCK, null);
                    }
                    OfflinePolicy offlinePolicy9 = policy;
                    Intrinsics.checkNotNull(offlinePolicy9);
                    long limit = offlinePolicy9.getLimit();
                    OfflinePolicy offlinePolicy10 = policy;
                    Intrinsics.checkNotNull(offlinePolicy10);
                    // Time left until the deadline: 60000 + start - now = 15000 in the example
                    // above, so the next run lands exactly at the limit.
                    setStartTime((limit + offlinePolicy10.getLastSync()) - currentTimeMillis);
                }
            }
        }
        return ComplianceTask.createCompliantResultDefault(this, null, 1, null);
    }

    @Override
    public String getTaskName() {
        return TAG;
    }

    @Override
    protected long delayMillis() {
        return offlineStartTime;
    }

    protected void setStartTime(long startTime) {
        offlineStartTime = startTime;
    }
}
