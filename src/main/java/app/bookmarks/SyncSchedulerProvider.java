/*
 * Process-wide holder that hands out one SyncScheduler, built on first request.
 */
package app.bookmarks;

import android.content.Context;

public class SyncSchedulerProvider {
    private static SyncSchedulerProvider INSTANCE;
    private SyncScheduler scheduler;

    private SyncSchedulerProvider() {
    }

    public static synchronized SyncSchedulerProvider getInstance() {
        SyncSchedulerProvider provider = INSTANCE;
        if (provider == null) {
            provider = new SyncSchedulerProvider();
        }
        INSTANCE = provider;
        return provider;
    }

    /**
     * Only the first call's context is used to build the scheduler; later contexts are ignored and
     * the cached instance is returned.
     */
    public SyncScheduler getScheduler(Context context) {
        SyncScheduler profileScheduler = this.scheduler;
        if (profileScheduler == null) {
            profileScheduler = new SyncSchedulerImpl(context);
        }
        this.scheduler = profileScheduler;

        return profileScheduler;
    }
}
