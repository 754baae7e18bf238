/*
 * Holds one extra configuration entry, a nullable title, description and link, parsed from JSON by
 * Moshi and passed through Parcels. As a data class, its equals and hashCode cover all three
 * fields, which ChangeDetector relies on when it sorts and compares stored against current
 * entries.
 */
package com.lanrilor.privacy.datamodels

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
data class AdditionalConfig(
    @Json(name = "title")
    val title: String?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "link")
    val link: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the order the Parcel constructor reads; null strings survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(link)
    }

    companion object CREATOR : Parcelable.Creator<AdditionalConfig> {
        override fun createFromParcel(parcel: Parcel): AdditionalConfig {
            return AdditionalConfig(parcel)
        }

        override fun newArray(size: Int): Array<AdditionalConfig?> {
            return arrayOfNulls(size)
        }
    }

}
