/*
 * Startup chain step for when the KD-check-during-enrollment setting is off. If background sync is
 * disallowed while the web is locked, it switches the setting on and calls the settings
 * repository's onDestroy with a session-lock event; otherwise it clears the SDK data. The next
 * handler always runs.
 */
package startup.handlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;

import app.browser.util2.Logger2;

import app.browser.settings.BrowserSetting;
import app.browser.settings.PreferenceSetting;

import app.sdksettings.SdkSettingsRepository;

public final class KdSettingsHandler extends SDKBaseHandler {

    private final SdkSettingsRepository settingsRepository;

    public KdSettingsHandler(SdkSettingsRepository settingsRepository) {
        this.settingsRepository = settingsRepository;
    }

    @Override
    public void handle(SDKDataModel sdkDataModel) {
        reportProgress(sdkDataModel);

        Logger2.logDebug(KdSettingsHandler.class.getSimpleName(), "KD settings handler...");
        final PreferenceSetting.KdCheckDuringEnrollmentSetting KdSetting = PreferenceSetting.KdCheckDuringEnrollmentSetting.INSTANCE;
        // Nothing happens here once the setting reads true. Only the first branch turns it on, so
        // the clearing branch can repeat on later runs.
        if (!((boolean) KdSetting.getValue())) {
            if ((Boolean) BrowserSetting.DisallowBackgroundSyncWhenWebIsLocked.INSTANCE.getValue()) {
                KdSetting.setValue(true);

                settingsRepository.onDestroy(DestroyPolicy.Event.SESSION_LOCK);
            } else {
                settingsRepository.clearSdkData();
            }
        }

        handleNextHandler(sdkDataModel);
    }
}
