package com.bradaria.websdk.download

import app.landerel.LandeRelDataModel
import javax.inject.Inject

/**
 * Holds the integrated-authentication data model for the SDK's resource requests; the SDK's
 * Dagger component (BrowserSdkComponent) builds it and sets the model.
 */
class HandleIAForResources @Inject constructor() {
    @Inject
    lateinit var iaDataModel: LandeRelDataModel
}
