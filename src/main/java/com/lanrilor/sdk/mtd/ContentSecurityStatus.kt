/*
 * Parcelable content security statuses, so a value can travel in Android Bundles or Intents.
 */
package com.lanrilor.sdk.mtd

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ContentSecurityStatus : Parcelable {
    OK,
    NOT_ENTITLED,
    NOT_CONFIGURED_FOR_SECURE_DNS,
    SETUP_NOT_COMPLETE,
    UNEXPECTED_ERROR
}
