/*
 * Turns a possibly null Profile into a TimeAwarenessProfile by running the given parser on its
 * payloads string. A null receiver gives null, and any Exception from parsing is logged and also
 * gives null.
 */
@file:JvmName("TimeAwarenessProfileKt")

package com.vmware.ws1.wha

import com.lanrilor.sdkprofile.Profile

import app.util.Logger2

@Suppress("PrivatePropertyName")
private const val TAG = "TAProfile"

internal fun Profile?.asTimeAwarenessProfile(payloadParser: TimeAwarePayloadParser) : TimeAwarenessProfile? {
    return this?.let {
        try {
            TimeAwarenessProfile(profile = this, payload = payloadParser(payloads))
        } catch (e: Exception) {
            Logger2.error(TAG, "Unable to parse profile payload")
            null
        }
    }
}
