/*
 * Tracks signals for a rating prompt in the SDK's secure shared preferences: launch count, website
 * load count, summed page load time, and flags for downloads, bookmark adds and bookmark edits.
 * computeFavourableAction folds the flags and load count into a stored score, and resetCounter
 * clears all or part of the state depending on the reason. A flag setter records true only while
 * RatingPrerequisites says a prompt is needed, but always writes false. Every write uses apply,
 * which queues the change asynchronously.
 */
package app.settings;

import android.content.SharedPreferences;

import com.lanrilor.browser.enums.EventConstants$ERatingPromptReset;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.valmevo.RatingPrerequisites;

import app.browser.util2.Logger2;

public class RatingPromptConfig {
    private static RatingPromptConfig instance;
    /**
     * Read once when the singleton is built, so the SDK context holder must be set up before the
     * first getInstance call.
     */
    private SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();

    private RatingPromptConfig() {
    }

    /**
     * The synchronized method and the inner block both lock the class object, so one instance is
     * created and every caller shares it.
     */
    public static synchronized RatingPromptConfig getInstance() {
        RatingPromptConfig ratingPromptConfig;
        synchronized (RatingPromptConfig.class) {
            if (instance == null) {
                instance = new RatingPromptConfig();
            }
            ratingPromptConfig = instance;
        }
        return ratingPromptConfig;
    }

    /**
     * Used by the full resets; the setters skip the prerequisite check when given false, so all
     * three flags are cleared.
     */
    private void resetAll() {
        preferences.edit().putInt("AWB_RATING_PROMPT_APP_SUCCESSIVE_LAUNCH_COUNT", 0).apply();
        preferences.edit().putInt("websiteLoadCount", 0).apply();
        setDownload(false);
        setAddBookmark(false);
        setEditBookmark(false);
        setFavourableAction(0);
    }

    public void incrementLaunchCount() {
        preferences.edit().putInt("AWB_RATING_PROMPT_APP_SUCCESSIVE_LAUNCH_COUNT", getLaunchCount() + 1).apply();
    }

    public void incrementWebsiteLoadCount() {
        preferences.edit().putInt("websiteLoadCount", preferences.getInt("websiteLoadCount", 0) + 1).apply();
    }

    public boolean isRatingPromptEnabled() {
        return false;
    }

    public boolean isAddBookmark() {
        return preferences.getBoolean("AddBookmark", false);
    }

    public boolean isDownload() {
        return preferences.getBoolean("Download", false);
    }

    public boolean isEditBookmark() {
        return preferences.getBoolean("EditBookmark", false);
    }

    /**
     * Adds one point per true flag and one for more than five website loads to the score already
     * stored, then writes the sum back, so repeated calls keep raising it: a stored 0 with
     * AddBookmark set and 7 loads yields 2, and a second call yields 4.
     */
    public int computeFavourableAction() {
        int favourableAction = preferences.getInt("FavourableAction", 0);
        if (isAddBookmark()) {
            favourableAction++;
        }
        if (isEditBookmark()) {
            favourableAction++;
        }
        if (isDownload()) {
            favourableAction++;
        }
        if (getWebsiteLoadCount() > 5) {
            favourableAction++;
        }
        setFavourableAction(favourableAction);
        return favourableAction;
    }

    public long getPageLoadTime() {
        return preferences.getLong("pageLoadTime", 0);
    }

    public int getLaunchCount() {
        return preferences.getInt("AWB_RATING_PROMPT_APP_SUCCESSIVE_LAUNCH_COUNT", 0);
    }

    public long getWebsiteLoadCount() {
        return preferences.getInt("websiteLoadCount", 0);
    }

    public void markRatingShown() {
        preferences.edit().putBoolean("25.08", true).apply();
        resetCounter(EventConstants$ERatingPromptReset.APP_RATING_SHOWN);
    }

    /**
     * Crash and prompt-shown reasons clear everything, a failed download clears only its flag, and
     * SSL or page-load errors zero only the website load count; any other reason just logs.
     */
    public void resetCounter(EventConstants$ERatingPromptReset reset) {
        Logger2.logInfo("RatingPromptConfig", "Resetting counter reason: " + reset.name());
        switch (reset) {
            case APP_RATING_SHOWN:
            case APP_CRASH_RESET:
                resetAll();
                break;
            case DOWNLOAD_FAILED_RESET:
                setDownload(false);
                break;
            case SSL_ERROR_RESET:
            case PAGE_LOAD_ERROR_RESET:
                preferences.edit().putInt("websiteLoadCount", 0).apply();
                break;
            default:
                break;
        }
    }

    public void setAddBookmark(boolean isAddBookmark) {
        // A true value is dropped unless a prompt is still needed; false is always stored.
        if (!isAddBookmark || RatingPrerequisites.isRatingPromptNeeded()) {
            preferences.edit().putBoolean("AddBookmark", isAddBookmark).apply();
        }
    }

    public void updateAveragePageLoadTime() {
        long pageLoadTime = getPageLoadTime();
        long websiteLoadCount = getWebsiteLoadCount();
        // Integer division of total time by load count: a total of 3000 over 4 loads stores 750,
        // and zero loads stores the total unchanged.
        preferences.edit().putLong("avgPageLoadTime", websiteLoadCount != 0 ? pageLoadTime / websiteLoadCount : pageLoadTime).apply();
    }

    public void setDownload(boolean isDownload) {
        if (!isDownload || RatingPrerequisites.isRatingPromptNeeded()) {
            preferences.edit().putBoolean("Download", isDownload).apply();
        }
    }

    public void setEditBookmark(boolean isEditBookmark) {
        if (!isEditBookmark || RatingPrerequisites.isRatingPromptNeeded()) {
            preferences.edit().putBoolean("EditBookmark", isEditBookmark).apply();
        }
    }

    public void setFavourableAction(int favourableAction) {
        preferences.edit().putInt("FavourableAction", favourableAction).apply();
    }

    public void addPageLoadTime(long timeToAdd) {
        long pageLoadTime = preferences.getLong("pageLoadTime", 0);
        // A negative amount is ignored, but the unchanged total is still written back.
        if (timeToAdd >= 0) {
            pageLoadTime += timeToAdd;
        }
        preferences.edit().putLong("pageLoadTime", pageLoadTime).apply();
    }
}
