package com.lanrilor.sdk.context.awsdkcontext;

import app.di2.KoinSetup;
import app.settings.SupportSettings;

/**
 * The support settings last stored in the SDK data model.
 */
public class SupportSettingsSource {

    public SupportSettings getSupportSettings() {
        return ((SDKDataModel) KoinSetup.resolve(SDKDataModel.class)).getSupportSettings();
    }
}
