/*
 * Contract for an init check: a state and its stop reason.
 */
package com.bradaria.websdk.hub.sdkdependency

import com.bradaria.websdk.BrowserSDKStopReason

interface BrowserSdkDependency {

    fun getDependencyState() : DependencyState

    fun stopReason() : BrowserSDKStopReason

}
