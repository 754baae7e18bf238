/*
 * Dagger member-injection helper that writes the ReviewManager into the public manager field read
 * by getReviewManager.
 */
package app.valmevo;

import com.google.android.play.core.review.ReviewManager;

import dagger.MembersInjector;

public abstract class ValmeVoManager_MembersInjector implements MembersInjector<ValmeVoManager> {
    public static void injectReviewManager(ValmeVoManager instance, ReviewManager reviewManager) {
        instance.manager = reviewManager;
    }
}
