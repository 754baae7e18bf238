package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanrilor.sdk.context.SDKAction;

import java.lang.ref.WeakReference;

public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    ActivityCallbacks() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        if (!ActivityTracker.instance.isStartPublished()) {
            com.lanrilor.sdk.context.u.b().t().publishAction(SDKAction.APP_START);
            ActivityTracker.setStartPublished(true);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityTracker.setActivityRef(null);
        ActivityTracker.setInForeground(false);
        ActivityTracker.updateLastActiveTime(ActivityTracker.instance, System.currentTimeMillis());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityTracker.setInForeground(true);
        ActivityTracker.setActivityRef(new WeakReference<>(activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
