/*
 * Gives callers one static entry point for anchor event intents. It logs the device SDK level and
 * passes the intent to a single shared scheduler, returning the enqueued work request, or null
 * when nothing was enqueued.
 */
package app.anchor.events;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.WorkRequest;

import app.util.Logger2;

/**
 * Used to enqueue the different anchor event broadcasts into the [AnchorEventScheduler].
 */
public final class AnchorEventJobRunner {
    public static final AnchorEventJobRunner INSTANCE = new AnchorEventJobRunner();
    private static final AnchorEventScheduler eventManager = new AnchorEventScheduler();

	private AnchorEventJobRunner() {}

    public static final WorkRequest runJob(Context context, Intent intent) {
		Logger2.logDebug("JobManager", "runJob " + Build.VERSION.SDK_INT);
		return eventManager.enqueueEvent(context, intent);
	}
}
