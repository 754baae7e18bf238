/*
 * Lets the settings presenter notify the screen and obtain its Context.
 */
package app.browser.controller;

import android.content.Context;

public interface SettingsView {

    void onDeleteStarted();

    Context getContext();

    void showError(int messgeId);
}
