/*
 * Static pass-through that sets the visibility of a platform SplashScreenView, which exists only
 * from API level 31.
 */
package app.splash;

import android.window.SplashScreenView;

/**
 * Wrapper around {@link SplashScreenView} calls.
 */
public abstract class SplashViewCompat {

    public static void setViewVisibility(SplashScreenView view, int visibility) {
        view.setVisibility(visibility);
    }
}
