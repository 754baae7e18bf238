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
        mp.o_2.f(activity, "activity");
        if (!ActivityTracker.instance.isStartPublished()) {
            com.lanrilor.sdk.context.u.b().t().publishAction(SDKAction.APP_START);
            ActivityTracker.setStartPublished(true);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mp.o_2.f(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mp.o_2.f(activity, "activity");
        ActivityTracker.setActivityRef(null);
        ActivityTracker.setInForeground(false);
        ActivityTracker.updateLastActiveTime(ActivityTracker.instance, System.currentTimeMillis());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mp.o_2.f(activity, "activity");
        ActivityTracker.setInForeground(true);
        ActivityTracker.setActivityRef(new WeakReference<>(activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        mp.o_2.f(activity, "activity");
        mp.o_2.f(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mp.o_2.f(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mp.o_2.f(activity, "activity");
    }
}
