/*
 * Carries ten text overrides for privacy screen titles and summaries, each bound from the JSON key
 * in its @Json annotation and defaulting to an empty string. It travels through an Android Parcel
 * as ten strings. Parcel values carry no names, so the constructor must read them in exactly the
 * order writeToParcel writes them. The companion object is the Parcelable creator that rebuilds
 * instances from a parcel.
 */
package com.lanrilor.privacy

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
class AWPrivacyCustomizations() : Parcelable {
    /**
     * Privacy summary customization
     */
    @Json(name = "privacySummary")
    var privacySummary = ""

    /**
     * Data Collected summary customization
     */
    @Json(name = "dataCollectedSummary")
    var dataCollectedSummary = ""

    /**
     * Permissions summary customization
     */
    @Json(name = "permissionsSummary")
    var permissionsSummary = ""

    /**
     * MDM summary customization
     */
    @Json(name = "mdmSummary")
    var mdmSummary = ""

    /**
     * Data collected section title
     */
    @Json(name = "dataCollectedTitle")
    var dataCollectedTitle = ""

    /**
     * Permissions section title
     */
    @Json(name = "permissionsTitle")
    var permissionsTitle = ""

    /**
     * MDM section title
     */
    @Json(name = "mdmTitle")
    var mdmTitle = ""

    /**
     * "Your Company Privacy Policy" title
     */
    @Json(name = "yourCompanyPrivacyPolicyTitle")
    var yourCompanyPrivacyPolicyTitle = ""

    /**
     * Data Sharing title
     */
    @Json(name = "dataSharingTextTitle")
    var dataSharingTextTitle = ""

    /**
     * Data Sharing summary
     */
    @Json(name = "dataSharingTextSummary")
    var dataSharingTextSummary = ""

    /**
     * Every read uses orEmpty so that a null string becomes an empty string and no field holds
     * null. Swapping two lines here without swapping the matching writes would silently move
     * values between fields, such as a title landing in a summary.
     */
    constructor(parcel: Parcel): this() {
        privacySummary = parcel.readString().orEmpty()
        dataCollectedSummary = parcel.readString().orEmpty()
        permissionsSummary = parcel.readString().orEmpty()
        mdmSummary = parcel.readString().orEmpty()
        dataCollectedTitle = parcel.readString().orEmpty()
        permissionsTitle = parcel.readString().orEmpty()
        mdmTitle = parcel.readString().orEmpty()
        yourCompanyPrivacyPolicyTitle = parcel.readString().orEmpty()
        dataSharingTextTitle = parcel.readString().orEmpty()
        dataSharingTextSummary = parcel.readString().orEmpty()
    }

    companion object CREATOR: Parcelable.Creator<AWPrivacyCustomizations> {
        override fun createFromParcel(parcel: Parcel): AWPrivacyCustomizations {
            return AWPrivacyCustomizations(parcel)
        }

        override fun newArray(size: Int): Array<AWPrivacyCustomizations?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * The write order must mirror the Parcel constructor field by field, since the reader takes
     * strings strictly by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privacySummary)
        parcel.writeString(dataCollectedSummary)
        parcel.writeString(permissionsSummary)
        parcel.writeString(mdmSummary)
        parcel.writeString(dataCollectedTitle)
        parcel.writeString(permissionsTitle)
        parcel.writeString(mdmTitle)
        parcel.writeString(yourCompanyPrivacyPolicyTitle)
        parcel.writeString(dataSharingTextTitle)
        parcel.writeString(dataSharingTextSummary)
    }

    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
