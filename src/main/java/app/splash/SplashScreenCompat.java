/*
 * Static pass-through that sets the exit-animation listener on a platform SplashScreen; the
 * android.window splash classes exist only from API level 31.
 */
package app.splash;

import android.window.SplashScreen;
import android.window.SplashScreen.OnExitAnimationListener;

/**
 * Wrapper around {@link SplashScreen} calls.
 */
public abstract class SplashScreenCompat {

    public static void setExitAnimationListener(SplashScreen splashScreen, OnExitAnimationListener listener) {
        splashScreen.setOnExitAnimationListener(listener);
    }
}
