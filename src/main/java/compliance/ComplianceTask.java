/*
 * Base for compliance checks run as Callables: subclasses supply a name and an execute step, and
 * call() wraps that step with a foreground gate and a start log. At construction each task
 * captures the application context and the inactive-check scheduler from ComplianceManager, so the
 * manager must hold a context before any task is created. Results are reported as
 * ComplianceTaskResult objects, with a helper for building COMPLIANT ones.
 */
package compliance;

import android.content.Context;

import com.lanrilor.core.compliance.ComplianceStatus;
import com.lanrilor.core.compliance.ComplianceTaskResult;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

public abstract class ComplianceTask implements Callable<ComplianceTaskResult> {
    private final Context context;
    private ComplianceTaskResult cachedResult;
    private final InactiveComplianceScheduler scheduler;
    private final String taskName = "ComplianceTask";

    public ComplianceTask() {
        ComplianceManager complianceManager = ComplianceManager.INSTANCE;
        Context appContext = complianceManager.getAppContext();
        // Throws if ComplianceManager has no application context yet.
        Intrinsics.checkNotNull(appContext);
        this.context = appContext;
        this.scheduler = complianceManager.getConfig().getDelegate();
    }

    @Override // java.util.concurrent.Callable
    public ComplianceTaskResult call() {
        ComplianceTaskResult complianceTaskResult = this.cachedResult;
        if (complianceTaskResult == null) {
            // When the app is in the background and the task does not report itself ready,
            // execute() is skipped and an UNKNOWN result explaining the state is returned;
            // isTaskReady defaults to false, so by default tasks run only in the foreground.
            if (!ComplianceManager.INSTANCE.getAppLifecycleDelegate().isInForeground() && !isTaskReady()) {
                return new ComplianceTaskResult(ComplianceStatus.UNKNOWN, "App not in correct state to run task", getTaskName(), null, null);
            }
            ComplianceLogger.logDebugDefault(ComplianceLogger.INSTANCE, this.taskName, "Compliance task: " + getTaskName() + " starting", null, 4, null);
            complianceTaskResult = execute();
        }
        return complianceTaskResult;
    }

    protected abstract ComplianceTaskResult execute();

    protected final Context getContext() {
        return this.context;
    }

    protected final InactiveComplianceScheduler getScheduler() {
        return this.scheduler;
    }

    public abstract String getTaskName();

    /**
     * Default-argument helper. Bit 1 of mask means message was omitted, so the result has a null message.
     * A non-null marker always throws.
     */
    public static ComplianceTaskResult createCompliantResultDefault(ComplianceTask complianceTask, String message, int mask, Object marker) {
        if (marker == null) {
            if ((mask & 1) != 0) {
                message = null;
            }
            return complianceTask.createCompliantResult(message);
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: provideSuccessResult");
    }

    protected final ComplianceTaskResult createCompliantResult(String message) {
        return new ComplianceTaskResult(ComplianceStatus.COMPLIANT, message, getTaskName(), null, null);
    }

    /**
     * Subclasses override this to allow running while the app is in the background.
     */
    protected boolean isTaskReady() {
        return false;
    }
}
