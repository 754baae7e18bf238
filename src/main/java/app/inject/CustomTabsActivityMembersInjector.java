/*
 * Static setters that store a settings repository and a ViewModel factory into fields of a
 * BaseCustomTabsActivity; each writes a different field, so the two calls may run in either order.
 */
package app.inject;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.customtabs.BaseCustomTabsActivity;

import dagger.MembersInjector;

import app.sdksettings.SdkSettingsRepository;

public abstract class CustomTabsActivityMembersInjector implements MembersInjector {
    public static void injectFirstDependency(BaseCustomTabsActivity baseCustomTabsActivity, SdkSettingsRepository sdkSettingsRepository) {
        baseCustomTabsActivity.sdkSettingsRepository = sdkSettingsRepository;
    }

    /**
     * Overwrites any factory already stored on the activity.
     */
    public static void injectSecondDependency(BaseCustomTabsActivity baseCustomTabsActivity, ViewModelProvider.Factory viewModelFactory) {
        baseCustomTabsActivity.viewModelFactory = viewModelFactory;
    }
}
