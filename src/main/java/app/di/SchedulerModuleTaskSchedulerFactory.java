/*
 * Exposes SchedulerModule.provideTaskScheduler as a Factory; every get() returns whatever
 * TaskScheduler.getInstance() returns at that moment.
 */
package app.di;

import com.lanrilor.browser.util.TaskScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchedulerModuleTaskSchedulerFactory implements Factory<TaskScheduler> {
    private final SchedulerModule module;

    public SchedulerModuleTaskSchedulerFactory(SchedulerModule module) {
        this.module = module;
    }

    @Override
    public TaskScheduler get() {
        return provideProxy(module);
    }

    public static SchedulerModuleTaskSchedulerFactory create(SchedulerModule module) {
        return new SchedulerModuleTaskSchedulerFactory(module);
    }

    public static TaskScheduler provideProxy(SchedulerModule instance) {
        // If getInstance() yields null, the check throws NullPointerException rather than
        // injecting null into the caller.
        return Preconditions.checkNotNullFromProvides(instance.provideTaskScheduler());
    }
}
