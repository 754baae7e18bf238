package emm

import com.lanrilor.sdk.emm.State

/**
 * EMM state of the device and whether the app may be used in that state.
 */
data class EMMStatus(val state: State, val isAllowed: Boolean)
