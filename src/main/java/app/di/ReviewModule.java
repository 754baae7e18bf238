/*
 * Creates a Play Core ReviewManager from the context AppState holds, asking ReviewManagerFactory
 * for a new one on each call.
 */
package app.di;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.state.AppState;

public final class ReviewModule {

    public final ReviewManager provideReviewManager() {
        ReviewManager create = ReviewManagerFactory.create(AppState.getInstance().getContext());
        return create;
    }
}
