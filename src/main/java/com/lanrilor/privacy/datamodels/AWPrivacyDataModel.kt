/*
 * Holds the privacy screen configuration as mutable fields that Moshi fills from JSON by their
 * @Json names and that Android writes to and restores from a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, which differs from declaration
 * order. CREATOR is how Android rebuilds instances from a Parcel.
 */
package com.lanrilor.privacy.datamodels

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Parcel
import android.os.Parcelable
import com.lanrilor.privacy.AWPrivacyContent
import com.lanrilor.privacy.AWPrivacyCustomizations
import com.lanrilor.privacy.readBooleanCustom
import com.lanrilor.privacy.writeBooleanCustom
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
class AWPrivacyDataModel() : Parcelable {

    @Json(name = "mdmText")
    var mdmText = String()

    @Json(name = "mdmUrl")
    var mdmUrl = String()

    @Json(name = "appdata")
    var appdata = ArrayList<AWPrivacyContent>()

    @Json(name = "apppermissions")
    var apppermissions = ArrayList<AWPrivacyContent>()

    @Json(name = "custPrivacyText")
    var custPrivacyText = String()

    @Json(name = "custPrivacyUrl")
    var custPrivacyUrl = String()

    @Json(name = "allowFeatureAnalytics")
    var allowFeatureAnalytics = true

    @Json(name = "appSettingsRootPath")
    var appSettingsRootPath = String()

    @Json(name="appName")
    var appName = String()

    @Json(name = "screenOrientation")
    var screenOrientation = SCREEN_ORIENTATION_UNSPECIFIED

    @Json(name = "allowCancel")
    var allowCancel = false

    @Json(name = "hideCustomerPrivacyPolicy")
    var hideCustomerPrivacyPolicy = false

    @Json(name = "ignoreConfigChanges")
    var ignoreConfigChanges = false

    @Json(name = "previewPrivacy")
    var previewPrivacy = false

    @Json(name = "awPrivacyCustomizations")
    var awPrivacyCustomizations: AWPrivacyCustomizations? = null

    /**
     * Reads in write order: two strings, both typed lists, two strings, the five booleans, two
     * more strings, the orientation and the customizations. A null string or boolean falls back to
     * the same default as the field initializer.
     */
    constructor(parcel: Parcel) : this() {
        mdmText = parcel.readString() ?: ""
        mdmUrl = parcel.readString() ?: ""
        // readTypedList fills the already created empty list instead of replacing it.
        parcel.readTypedList(appdata, AWPrivacyContent.CREATOR)
        parcel.readTypedList(apppermissions, AWPrivacyContent.CREATOR)
        custPrivacyText = parcel.readString() ?: ""
        custPrivacyUrl = parcel.readString() ?: ""
        allowFeatureAnalytics = parcel.readBooleanCustom() ?: true
        allowCancel = parcel.readBooleanCustom() ?: false
        hideCustomerPrivacyPolicy = parcel.readBooleanCustom() ?: false
        ignoreConfigChanges = parcel.readBooleanCustom() ?: false
        previewPrivacy = parcel.readBooleanCustom() ?: false
        appSettingsRootPath = parcel.readString() ?: ""
        appName = parcel.readString() ?: ""
        screenOrientation = parcel.readInt()
        // Resolves the nested Parcelable with the class loader of the AWPrivacyCustomizations
        // creator; a null written by writeParcelable comes back as null.
        awPrivacyCustomizations = parcel.readParcelable(AWPrivacyCustomizations.CREATOR.javaClass.classLoader)
    }

    /**
     * 0 means the parceled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor,
     * or every later field is read misaligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mdmText)
        parcel.writeString(mdmUrl)
        parcel.writeTypedList(appdata)
        parcel.writeTypedList(apppermissions)
        parcel.writeString(custPrivacyText)
        parcel.writeString(custPrivacyUrl)
        // Booleans go through writeBooleanCustom, paired with readBooleanCustom on the read side.
        parcel.writeBooleanCustom(allowFeatureAnalytics)
        parcel.writeBooleanCustom(allowCancel)
        parcel.writeBooleanCustom(hideCustomerPrivacyPolicy)
        parcel.writeBooleanCustom(ignoreConfigChanges)
        parcel.writeBooleanCustom(previewPrivacy)
        parcel.writeString(appSettingsRootPath)
        parcel.writeString(appName)
        parcel.writeInt(screenOrientation)
        parcel.writeParcelable(awPrivacyCustomizations, flags)
    }

    companion object CREATOR : Parcelable.Creator<AWPrivacyDataModel> {
        override fun createFromParcel(parcel: Parcel): AWPrivacyDataModel {
            return AWPrivacyDataModel(parcel)
        }

        /**
         * Array slots start as null and are filled when Android unparcels an array.
         */
        override fun newArray(size: Int): Array<AWPrivacyDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
