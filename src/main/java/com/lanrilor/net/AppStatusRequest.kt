/*
 * Carries bundle, app-version and group identifiers; @Keep stops the shrinker from renaming them.
 */
package com.lanrilor.net

import androidx.annotation.Keep

@Keep
data class AppStatusRequest(
    val BundleId: String,
    val AppVersionId: String,
    val GroupId: String
)
