/*
 * Implements the inactive-compliance scheduler with WorkManager, running InactiveComplianceWorker
 * once after a delay under one unique work name.
 */
package compliance;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lanrilor.core.compliance.InactiveComplianceWorker;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class WorkManagerComplianceScheduler implements InactiveComplianceScheduler {
    private final Context context;

    public WorkManagerComplianceScheduler(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public void scheduleCheck(long timeout, TimeUnit timeUnit) {
        Intrinsics.checkNotNullParameter(timeUnit, "timeoutUnit");
        // Timeout must be positive; zero or negative throws IllegalArgumentException before
        // anything is enqueued.
        if (timeout <= 0L) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        OneTimeWorkRequest complianceWorkRequest = new OneTimeWorkRequest.Builder(InactiveComplianceWorker.class).setInitialDelay(timeout, timeUnit).build();
        WorkManager workManager = WorkManager.getInstance(this.context);
        // REPLACE under the fixed name cancels any pending check, so only the latest schedule
        // stays queued and cancelCheck can target it by the same name.
        workManager.enqueueUniqueWork("InactiveComplianceWork", ExistingWorkPolicy.REPLACE, complianceWorkRequest);
    }

    @Override
    public void cancelCheck() {
        WorkManager.getInstance(this.context).cancelUniqueWork("InactiveComplianceWork");
    }
}
