package com.bradaria.websdk.hub

import com.lanrilor.sdk.context.awsdkcontext.i_2
import com.bradaria.websdk.BrowserSDKConfig

interface FetchCallback {
    /**
     * config is null when fetching failed; sdkDataModel is passed in both cases.
     */
    fun onConfigReceived(config: BrowserSDKConfig?, sdkDataModel: i_2)
}
