/*
 * Lists the compliance actions and maps three of them to their JSON names for Moshi; UNKNOWN has
 * no name set, so it is read and written as "UNKNOWN".
 */
package com.lanrilor.core.compliance

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
enum class ComplianceAction {

    @Json(name = "BlockSdkApplication")
    BLOCK,

    @Json(name = "WipeSdkApplication")
    WIPE,

    @Json(name = "WipeTargetedSdkApplication")
    WIPE_APP_DATA,

    UNKNOWN
}
