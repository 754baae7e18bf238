/*
 * Holds a JSON-decoded privacy sub-item and exposes its fields through DeviceIdentity and
 * Parcelable.
 */
package com.lanrilor.privacy.datamodels

import android.os.Parcelable
import app.privacy.DeviceIdentity
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class PrivacySubItem(
    @Json(name = "SubItemName") val identifier: String,
    @Json(name = "Label") val title: String,
    @Json(name = "Description") val subTitle: String?
) : DeviceIdentity, Parcelable {
    /**
     * The primary id is the display label, not SubItemName.
     */
    override fun getPrimaryId(): String = title

    /**
     * Null whenever the JSON Description is absent or null.
     */
    override fun getSecondaryId(): String? = subTitle

    /**
     * The identifier string comes from SubItemName.
     */
    override fun getIdentifierString(): String = identifier
}
