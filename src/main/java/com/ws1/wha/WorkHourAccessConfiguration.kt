/*
 * Mutable settings, defaulting to no token provider, no partial blocking and no custom UI.
 */
package com.ws1.wha

import com.ws1.wha.ui.BlockUI

data class WorkHourAccessConfiguration(
    var hubServiceAccessTokenProvider: HubServicesTokenProvider? = null,
    var isPartialBlockAllowed: Boolean = false,
    var customBlockUI: BlockUI? = null
)
