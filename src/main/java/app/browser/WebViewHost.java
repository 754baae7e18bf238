/*
 * Declares the hooks for a hosted WebView: pausing and resuming it, attaching a view, and desktop
 * mode.
 */
package app.browser;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface WebViewHost {

    void resumeWebView();
    void pauseWebView();
    boolean isPaused();

    void addWebView(@Nullable View customView);

    View getWebView();


    void setDesktopMode(boolean desktopEnabled);
    boolean isDesktopMode();
}
