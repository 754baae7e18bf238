package com.lanrilor.core.compliance.policymodel

import com.lanrilor.core.compliance.ComplianceAction
import com.squareup.moshi.Json

/**
 * The action a policy's action set takes on a violation, as the console names it.
 */
enum class ActionType(private val complianceAction: ComplianceAction) {
    @Json(name = "BlockSdkApplication")
    BLOCK(ComplianceAction.BLOCK),

    @Json(name = "WipeSdkApplication")
    WIPE(ComplianceAction.WIPE),

    @Json(name = "WipeTargetedSdkApplication")
    WIPE_APP_DATA(ComplianceAction.WIPE_APP_DATA),

    UNKNOWN(ComplianceAction.UNKNOWN);

    fun getComplianceAction(): ComplianceAction = complianceAction
}
