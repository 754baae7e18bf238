/*
 * Supplies three objects: a FeatureRegistry bound as UrlFilter and built from the given context,
 * the TaskScheduler from getInstance(), and a new LazyCoroutineConfig per call.
 */
package app.di;

import android.content.Context;

import app.browser.util2.FeatureRegistry;
import app.browser.util2.UrlFilter;
import app.viewmodel3.LazyCoroutineConfig;

import com.lanrilor.browser.util.TaskScheduler;

public final class SchedulerModule {

    public final UrlFilter provideSessionHelper(Context context) {
        // The FeatureRegistry is returned under its UrlFilter supertype, so consumers see only
        // that type.
        UrlFilter sessionHelper = new FeatureRegistry(context);
        return sessionHelper;
    }

    public final TaskScheduler provideTaskScheduler() {
        return TaskScheduler.getInstance();
    }

    public final LazyCoroutineConfig provideNotifier() {
        LazyCoroutineConfig preferenceNotifier = new LazyCoroutineConfig();
        return preferenceNotifier;
    }
}
