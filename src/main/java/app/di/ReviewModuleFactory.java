/*
 * Wraps ReviewModule as a Factory of ReviewManager; get() and provideProxy both call the module
 * with no inputs, since it reads its context from AppState.
 */
package app.di;

import com.google.android.play.core.review.ReviewManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReviewModuleFactory implements Factory<ReviewManager> {
    private final ReviewModule module;

    public ReviewModuleFactory(ReviewModule module) {
        this.module = module;
    }

    @Override
    public ReviewManager get() {
        return provideProxy(module);
    }

    public static ReviewModuleFactory create(ReviewModule module) {
        return new ReviewModuleFactory(module);
    }

    public static ReviewManager provideProxy(ReviewModule instance) {
        // A null manager raises NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.provideReviewManager());
    }
}
