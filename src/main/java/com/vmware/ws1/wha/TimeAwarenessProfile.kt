/*
 * Pairs a Profile with the payload parsed from its payloads.
 */
package com.vmware.ws1.wha

import com.lanrilor.sdkprofile.Profile

internal data class TimeAwarenessProfile(
    val profile: Profile,
    val payload: TimeAwarenessPayload
)
