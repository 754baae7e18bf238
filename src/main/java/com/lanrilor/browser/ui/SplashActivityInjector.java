/*
 * Static setters, in the style of a Dagger MembersInjector, that write the two dependencies into a
 * SplashActivityNew's package-private fields; each one only assigns its argument.
 */
package com.lanrilor.browser.ui;

import dagger.MembersInjector;

import app.viewmodel3.CoroutineDispatchers;
import app.sdksettings.SdkSettingsRepository;

public abstract class SplashActivityInjector implements MembersInjector {
    public static void injectSiteStore(SplashActivityNew activity, CoroutineDispatchers siteStore) {
        activity.siteStore = siteStore;
    }

    public static void injectPasscodeManager(SplashActivityNew activity, SdkSettingsRepository passcodeManager) {
        activity.passcodeManager = passcodeManager;
    }
}
