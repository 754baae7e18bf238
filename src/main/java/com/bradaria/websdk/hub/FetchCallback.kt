/*
 * Receives the fetch outcome, a BrowserSDKConfig on success or null otherwise, with the
 * SDKDataModel supplied either way.
 */
package com.bradaria.websdk.hub

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.bradaria.websdk.BrowserSDKConfig

interface FetchCallback {
    fun onConfigReceived(config: BrowserSDKConfig?, sdkDataModel: SDKDataModel)
}
