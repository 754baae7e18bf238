/*
 * Single check that reports whether the app is ready.
 */
package app.splash;

public interface ReadyCheck {
    boolean isAppReady();
}
