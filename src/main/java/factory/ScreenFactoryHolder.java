/*
 * Shares one DefaultScreenFactory through the static instance; createScreen forwards the activity
 * to it, and prepare does nothing.
 */
package factory;

import android.app.Activity;

import app.browser.BrowserView;

public final class ScreenFactoryHolder {
    private final DefaultScreenFactory factory = new DefaultScreenFactory();

    public static final ScreenFactoryHolder instance =
            new ScreenFactoryHolder();

    /**
     * Private, so instance is the only holder.
     */
    private ScreenFactoryHolder() {
    }

    public final void prepare() {
    }

    public final BrowserView createScreen(Activity activity) {
        return factory.createScreen(activity);
    }
}
