/*
 * Enqueues one background job for FaviconUpgradeWorker under a fixed unique name, so repeated
 * calls never queue a second copy while one is unfinished.
 */
package app.favicon2;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lanrilor.browser.upgrade.FaviconUpgradeWorker;

import java.util.concurrent.TimeUnit;

import app.browser.util2.LogTagBuilder;

public abstract class FaviconUpgradeScheduler {

    /**
     * Derived from the worker name through LogTagBuilder and exposed by getWorkTag; it is not the
     * plain tag added to the request below.
     */
    private static final String workTag = LogTagBuilder.tagFor("FaviconUpgradeWorker");

    public static final String getWorkTag() {
        return workTag;
    }

    public static final void scheduleWork(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FaviconUpgradeWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10L, TimeUnit.SECONDS)
                .addTag("FaviconUpgradeWorker")
                .build();
        // KEEP leaves an unfinished job with this name in place and drops the new request. The job
        // waits for a connected network and retries with exponential backoff starting at 10
        // seconds.
        WorkManager.getInstance(context).enqueueUniqueWork("FaviconUpgradeWorker", ExistingWorkPolicy.KEEP, request);
    }
}
