/*
 * Adapts an ActivityTracker to the LifecycleSource interface, passing foreground state and active
 * time straight through to the wrapped tracker.
 */
package compliance;

import app.util.ActivityTracker;

import kotlin.jvm.internal.Intrinsics;

public final class AppLifecycleSource implements LifecycleSource {
    private final ActivityTracker lifecycleUtil;

    public AppLifecycleSource(ActivityTracker applicationLifecycleUtil) {
        Intrinsics.checkNotNullParameter(applicationLifecycleUtil, "applicationLifecycleUtil");
        this.lifecycleUtil = applicationLifecycleUtil;
    }

    @Override
    public boolean isInForeground() {
        return this.lifecycleUtil.isInForeground();
    }

    @Override
    public long getForegroundDuration() {
        // Reports the tracker's active time unchanged; no unit conversion happens here.
        return this.lifecycleUtil.getActiveTime();
    }
}
