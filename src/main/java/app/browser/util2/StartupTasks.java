package app.browser.util2;

import com.lanrilor.browser.LanriLorBrowserApp;

/**
 * The start-up work the splash screen runs once it is created: the SDK binding, on a background
 * task of the application.
 */
public final class StartupTasks {

    private StartupTasks() {
    }

    public static void runStartup() {
        LanriLorBrowserApp.getInstance().initSdkAsync();
    }
}
