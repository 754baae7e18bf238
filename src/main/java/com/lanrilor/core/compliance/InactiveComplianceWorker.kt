package com.lanrilor.core.compliance

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import compliance.ComplianceHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The check WorkManagerComplianceScheduler queues for the app-inactivity rule. When it runs, the
 * stored compliance policies are applied again, so AppInactivityComplianceTask measures the time
 * since the app was last in the foreground and reschedules or reports the app non-compliant.
 */
class InactiveComplianceWorker(context: Context, params: WorkerParameters) : Worker(context, params), KoinComponent {

    override fun doWork(): Result {
        get<ComplianceHelper>().applyStoredSettings()
        return Result.success()
    }
}
