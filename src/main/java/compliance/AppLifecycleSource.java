package compliance;

import app.util.ActivityTracker;

import mp.o_2;

/**
 * Adapts ActivityTracker to LifecycleSource. The foreground duration is the tracker's active time,
 * passed through unchanged.
 */
public final class AppLifecycleSource implements LifecycleSource {
    private final ActivityTracker lifecycleUtil;

    public AppLifecycleSource(ActivityTracker applicationLifecycleUtil) {
        o_2.f(applicationLifecycleUtil, "applicationLifecycleUtil");
        this.lifecycleUtil = applicationLifecycleUtil;
    }

    @Override
    public boolean isInForeground() {
        return this.lifecycleUtil.isInForeground();
    }

    @Override
    public long getForegroundDuration() {
        return this.lifecycleUtil.getActiveTime();
    }
}
