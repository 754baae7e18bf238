/*
 * Singleton that decides whether the app-rating prompt may be shown, combining configuration
 * checks with usage counters from RatingPromptConfig. isRatingPromptNeeded logs each input and
 * then requires all of the following: not kiosk mode, prompt not disabled, the counters'
 * isRatingPromptEnabled flag false, more than 10 launches and more than 5 website loads.
 */
package app.valmevo;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.settings.RatingPromptConfig;

import com.lanrilor.browser.config.ConfigurationManager;

public final class RatingPrerequisites {
    public static final RatingPrerequisites INSTANCE = new RatingPrerequisites();
    private static final String tag = LogTagBuilder.tagFor("BrowserValmeVoPrerequisites");

    private RatingPrerequisites() {}

    private final ConfigurationManager getConfigurationManager(){
        return ConfigurationManager.getInstance();
    }

    private final RatingPromptConfig getRatingCounters(){
        return RatingPromptConfig.getInstance();
    }

    private final boolean isRatingPrerequisiteMet() {
        return !getConfigurationManager().isKioskMode() && !getConfigurationManager().isRatingPromptDisabled();
    }

    public static final boolean isRatingPromptNeeded(){
        final String TAG = tag;
        Logger2.logDebug(TAG, "Kiosk mode = "+ INSTANCE.getConfigurationManager().isKioskMode());
        Logger2.logDebug(TAG, "rating kvp  = "+INSTANCE.isRatingPrerequisiteMet());
        Logger2.logDebug(TAG, "is rating shown for version =  "+INSTANCE.getRatingCounters().isRatingPromptEnabled());
        Logger2.logDebug(TAG, "successive launch count =  "+INSTANCE.getRatingCounters().getLaunchCount());
        Logger2.logDebug(TAG, "website load count =  "+INSTANCE.getRatingCounters().getWebsiteLoadCount());

        // Both count comparisons are strict. Exactly 10 launches or 5 loads still fails, while 11
        // launches and 6 loads pass if the flags allow. Kiosk mode is checked here and again
        // inside isRatingPrerequisiteMet.
        return !INSTANCE.getConfigurationManager().isKioskMode() &&
                    INSTANCE.isRatingPrerequisiteMet() &&
                    !INSTANCE.getRatingCounters().isRatingPromptEnabled() &&
                    INSTANCE.getRatingCounters().getLaunchCount() > 10 &&
                    INSTANCE.getRatingCounters().getWebsiteLoadCount() > 5L;
    }
}
