/*
 * Runs the in-app review flow through the injected Play Core ReviewManager. requestReview logs the
 * counters, then requires both the rating prerequisites and a positive favourable-action count. If
 * both hold, it asynchronously requests a ReviewInfo. On success, showReview launches the flow
 * only when the current activity is a BaseBrowserActivity in the foreground. When the launched
 * flow completes, an analytics event is recorded and the rating is marked as shown.
 */
package app.valmevo;

import android.app.Activity;

import analytics.WebAnalyticsTracker;
import app.browser.util2.Logger2;
import app.di.InjectionTargets;
import app.settings.RatingPromptConfig;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.BaseBrowserActivity;
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import kotlin.jvm.internal.Intrinsics;

public final class ValmeVoManager {
    public ReviewManager manager;

    public ValmeVoManager(InjectionTargets injectionTargets) {
        // The manager field is filled by member injection; while it is unset, getReviewManager
        // throws.
        injectionTargets.inject(this);
    }

    private final boolean isRatingCriteriaMet() {
        return RatingPrerequisites.isRatingPromptNeeded() &&
                RatingPromptConfig.getInstance().computeFavourableAction() > 0;
    }

    private final void showReview(ReviewInfo reviewInfo) {
        final Activity activity = LanriLorBrowserApp.getInstance().getCurrentActivity();
        boolean foreGroundStatus = activity instanceof BaseBrowserActivity
                && ((BaseBrowserActivity) activity).isInForeground();
        // For a background app or any other activity type, the ReviewInfo is dropped and nothing
        // is tracked or marked.
        if (foreGroundStatus) {
            WebAnalyticsTracker.track(0, WebAnalyticsFlow.RATING_PROMPT);
            final Task<Void> flow = getReviewManager().launchReviewFlow(activity, reviewInfo);
            // A Task completion listener runs on success and on failure alike, so the rating is
            // marked shown even after a failed launch.
            flow.addOnCompleteListener(task -> {
                WebAnalyticsTracker.track(1, WebAnalyticsFlow.RATING_PROMPT);
                RatingPromptConfig.getInstance().markRatingShown();
                Logger2.logDebug(ValmeVoConstants.getTag(), "review ended");
            });
        }
    }

    public final ReviewManager getReviewManager() {
        final ReviewManager manager = this.manager;
        if (manager != null) {
            return manager;
        } else {
            // This call throws for an unset manager, so the null return below is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("manager");
            return null;
        }
    }

    public final void requestReview() {
        Logger2.logDebug(ValmeVoConstants.getTag(), "request review");
        Logger2.logDebug(ValmeVoConstants.getTag(), "favorable actions for rating prompt = "+RatingPromptConfig.getInstance().computeFavourableAction());
        Logger2.logDebug(ValmeVoConstants.getTag(), "favorable actions for Add bookmark = "+RatingPromptConfig.getInstance().isAddBookmark());
        Logger2.logDebug(ValmeVoConstants.getTag(), "favorable actions for Edit bookmark = "+RatingPromptConfig.getInstance().isEditBookmark());
        Logger2.logDebug(ValmeVoConstants.getTag(), "favorable actions for Download  = "+RatingPromptConfig.getInstance().isDownload());
        if (this.isRatingCriteriaMet()) {
            Logger2.logDebug(ValmeVoConstants.getTag(), "rating criteria is met");
            final Task<ReviewInfo> task = this.getReviewManager().requestReviewFlow();
            task.addOnCompleteListener(task1 -> {
                // A failed request only logs the task's exception and is not retried.
                if (task1.isSuccessful()) {
                    Logger2.logDebug(ValmeVoConstants.getTag(), "request review is successfull");
                    showReview(task1.getResult());
                } else Logger2.logErrorWithThrowable(ValmeVoConstants.getTag(), "error showing in app review ", task1.getException());
            });
        } else {
            Logger2.logDebug(ValmeVoConstants.getTag(), "rating criteria is not met" );
        }
    }
}
