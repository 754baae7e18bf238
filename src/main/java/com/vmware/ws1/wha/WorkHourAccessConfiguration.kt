package com.vmware.ws1.wha

import com.ws1.wha.HubServicesTokenProvider
import com.ws1.wha.ui.BlockUI

/**
 * Settings handed to enablePolicy. Every property is mutable so callers can fill it inside an
 * apply block.
 */
data class WorkHourAccessConfiguration(
    /**
     * Provider for supplying the access token of the
     * end-user for HubServices API usage.
     */
    var hubServiceAccessTokenProvider: HubServicesTokenProvider? = null,

    /**
     * True if partial blocking is allowed.
     *
     * *default*: `false`
     */
    var isPartialBlockAllowed: Boolean = false,

    /**
     * A customized [BlockUI] implementation applied for displaying
     * user interface when access is blocked.
     *
     * See: [BlockUI]
     */
    var customBlockUI: BlockUI? = null
)
