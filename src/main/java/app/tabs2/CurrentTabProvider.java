/*
 * Returns the tab manager's current tab when it is a WebViewTab, and otherwise logs a debug
 * message and returns null.
 */
package app.tabs2;

import app.browser.BrowserView;
import app.util.Logger2;

import app.settings.TabManager;

import activity.WebViewTab;

public final class CurrentTabProvider {

    public static final CurrentTabProvider INSTANCE = new CurrentTabProvider();

    private static final String TAG = CurrentTabProvider.class.getSimpleName();

    private CurrentTabProvider() {
    }

    public final WebViewTab getCurrentTab() {
        BrowserView currentTab = TabManager.getInstance().getCurrentTab();
        // instanceof is false for null, so an absent tab and a non-web tab both return null.
        if (currentTab instanceof WebViewTab) {
            return (WebViewTab) currentTab;
        }
        Logger2.d(TAG, "No current tab found. Returning null.");
        return null;
    }
}
