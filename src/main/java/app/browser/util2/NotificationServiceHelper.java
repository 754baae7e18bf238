/*
 * Starts a service from the intent through the context held by AppState, but only while the
 * process lifecycle is at least STARTED. In any other state the call only logs. The start is
 * posted to the main looper, so it runs after this method has returned.
 */
package app.browser.util2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.state.AppState;

/**
 * A helper class which starts the web client notification service
 * when the app is at least in the started state.
 */
public final class NotificationServiceHelper {

    public static final NotificationServiceHelper INSTANCE = new NotificationServiceHelper();

    private NotificationServiceHelper() {
    }

    public static final void startNotificationService(final Intent intent) {
        Lifecycle.State state = ProcessLifecycleOwner.Companion.get().getLifecycle().getCurrentState();
        Logger2.logInfo("WebNotificationServiceHelper", "Current App State: " + state.name());
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startService(intent);
                    }
                });

            } catch (Throwable e) {
				// Only a failure while creating the handler or posting reaches this point; it is
				// logged, reported to CrashReporter and rethrown. Errors from startService itself
				// arise later on the main thread.
				Logger2.logError("WebNotificationServiceHelper", "Exception occurred while starting notification service  service: " + e.getStackTrace());
				CrashReporter.INSTANCE.logException(new Exception("Exception occurred while starting notification service: " + e.getStackTrace()));
                throw e;
            }
        }
    }

    private static final void startService(final Intent intent) {
        AppState.getInstance().getContext().startService(intent);
    }

}
