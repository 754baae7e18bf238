/*
 * Wraps ContentModule as a Factory of HistoryManager, so each get() yields a newly created manager
 * from the module.
 */
package app.di;

import app.history.HistoryManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentModuleFactory implements Factory<HistoryManager> {
    private final ContentModule module;

    public ContentModuleFactory(ContentModule module) {
        this.module = module;
    }

    @Override
    public HistoryManager get() {
        return provideProxy(module);
    }

    public static ContentModuleFactory create(ContentModule module) {
        return new ContentModuleFactory(module);
    }

    public static HistoryManager provideProxy(ContentModule instance) {
        // A null from the module method surfaces as a NullPointerException at this point.
        return Preconditions.checkNotNullFromProvides(instance.provideContentLoader());
    }
}
