/*
 * Holds the text, links, flags and item lists that the privacy disclosure UI reads, with Moshi
 * names for JSON and a hand-written Parcelable form for passing between Android components.
 * Callers fill it through the @Keep setters or by direct property access, and writeToParcel and
 * the Parcel constructor move the fields in one fixed order. versionHash reduces the links and
 * item summaries to a SHA-256 hex string, so two configs with the same policy content give the
 * same value. The companion object supplies integer category codes and a default list of four
 * data-collection items built from string resources.
 */
package com.lanrilor.privacy

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Parcel
import android.os.Parcelable
import com.lanrilor.privacy.datamodels.AWPrivacyDataModel
import com.lanrilor.privacy.datamodels.AdditionalConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import java.security.MessageDigest
import java.util.Locale

/**
 * Class that controls the various configuration details for each of the customizable entries. These entries
 * are used by the UI to present it to the user.
 */
@JsonClass(generateAdapter = false)
class AWPrivacyConfig() : Parcelable {
    /**
     * Not part of the parcel layout, so an instance rebuilt from a Parcel takes the default
     * language of the process that reads it, not the sender's value.
     */
    @Json(name = "locale")
    internal var locale: String = Locale.getDefault().language

    @Keep
    @Json(name = "awPrivacyDataModel")
    var awPrivacyDataModel: AWPrivacyDataModel = AWPrivacyDataModel()

    @Json(name = "dataSharingShow")
    var dataSharingShow = true

    @Json(name = "enterprisePolicyShow")
    var enterprisePolicyShow = true

    /**
     * Defaults to ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so no orientation is requested
     * until setScreenOrientation is called.
     */
    @Json(name = "preferredScreenOrientation")
    var preferredScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    @Json(name = "additionalConfig")
    var additionalConfig: List<AdditionalConfig> = emptyList()

    @Json(name = "applicationName")
    var applicationName: String? = null

    @Json(name = "privacyRejectShow")
    var privacyRejectShow = false

    @Json(name = "aboutPrivacyTitle")
    var aboutPrivacyTitle: String? = null
    @Json(name = "aboutPrivacyDescription")
    var aboutPrivacyDescription: String? = null

    @Json(name = "dataSharingTitle")
    var dataSharingTitle: String? = null
    @Json(name = "dataSharingDescription")
    var dataSharingDescription: String? = null

    @Json(name = "deviceManagementLink")
    var deviceManagementLink: String? = null
    @Json(name = "deviceManagementTitle")
    var deviceManagementTitle: String? = null
    @Json(name = "deviceManagementDescription")
    var deviceManagementDescription: String? = null

    @Json(name = "appPermissionTitle")
    var appPermissionTitle: String? = null
    @Json(name = "appPermissionDescription")
    var appPermissionDescription: String? = null
    /**
     * Null and empty are both possible; null survives a parcel round trip because
     * writeTypedList(null) writes -1 and createTypedArrayList returns null for it, and versionHash
     * skips a null list.
     */
    @Json(name = "appPermissionItems")
    var appPermissionItems: ArrayList<AWPrivacyContent>? = null

    @Json(name = "dataCollectionDescription")
    var dataCollectionDescription: String? = null
    @Json(name = "dataCollectionItems")
    var dataCollectionItems: ArrayList<AWPrivacyContent>? = null
    @Json(name = "dataCollectionTitle")
    var dataCollectionTitle: String? = null

    @Json(name = "dataSharingNavigation")
    var dataSharingNavigation: String? = null

    @Json(name = "enterprisePolicyLink")
    var enterprisePolicyLink: String? = null
    @Json(name = "enterprisePolicyTitle")
    var enterprisePolicyTitle: String? = null
    @Json(name = "enterprisePolicyDescription")
    var enterprisePolicyDescription: String? = null

    @Json(name = "ignoreConfigurationChanges")
    var ignoreConfigurationChanges = false

    @Json(name = "theme")
    var theme: AWPrivacyTheme? = null

    @Json(name = "dataSharingPolicyLink")
    var dataSharingPolicyLink: String? = null

    fun versionHash(): String {
        val builder = StringBuilder()
        builder.append(deviceManagementLink ?: "")
        builder.append(enterprisePolicyLink ?: "")
        appPermissionItems?.forEach { builder.append(it.summary) }
        dataCollectionItems?.forEach { builder.append(it.summary) }
        val contentSummary = builder.toString().lowercase(Locale.getDefault())

        return hash256(contentSummary)
    }

    @Suppress("UsePropertyAccessSyntax")
    private fun hash256(unHashedString: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(unHashedString.toByteArray())
        val hexChars = "0123456789ABCDEF"
        val result = StringBuilder(hash.size * 2)

        hash.forEach {
            // Bytes are signed, so a byte of 0xFF widens to -1. The 0x0f masks keep each nibble in
            // 0..15 before indexing hexChars. For -1, (i shr 4) and 0x0f is 15 and i and 0x0f is
            // 15, giving "FF". For 0x3A the result is "3A".
            val i = it.toInt()
            result.append(hexChars[i shr 4 and 0x0f])
                    .append(hexChars[i and 0x0f])
        }

        return result.toString()
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data has no field names,
     * so adding, removing or reordering a field on one side only shifts every later read.
     */
    internal constructor(parcel: Parcel) : this() {
        // A null parcelable falls back to a fresh AWPrivacyDataModel, so this property is never
        // null after unparcelling.
        awPrivacyDataModel = parcel.readParcelable(AWPrivacyDataModel::class.java.classLoader)
            ?: AWPrivacyDataModel()
        applicationName = parcel.readString()
        // readBooleanCustom returns null only for a value other than 0 or 1. Each flag then takes
        // the fallback given after the Elvis operator.
        privacyRejectShow = parcel.readBooleanCustom() ?: false
        aboutPrivacyTitle = parcel.readString()
        aboutPrivacyDescription = parcel.readString()
        dataSharingShow = parcel.readBooleanCustom() ?: true
        dataSharingTitle = parcel.readString()
        dataSharingDescription = parcel.readString()
        deviceManagementLink = parcel.readString()
        deviceManagementTitle = parcel.readString()
        deviceManagementDescription = parcel.readString()
        appPermissionTitle = parcel.readString()
        appPermissionDescription = parcel.readString()
        appPermissionItems = parcel.createTypedArrayList(AWPrivacyContent.CREATOR)
        dataCollectionDescription = parcel.readString()
        dataCollectionItems = parcel.createTypedArrayList(AWPrivacyContent.CREATOR)
        dataCollectionTitle = parcel.readString()
        dataSharingNavigation = parcel.readString()
        enterprisePolicyLink = parcel.readString()
        enterprisePolicyShow = parcel.readBooleanCustom() ?: false
        enterprisePolicyTitle = parcel.readString()
        enterprisePolicyDescription = parcel.readString()
        // Written with writeInt, so it comes back exactly as sent, including
        // SCREEN_ORIENTATION_UNSPECIFIED.
        preferredScreenOrientation = parcel.readInt()
        ignoreConfigurationChanges = parcel.readBooleanCustom() ?: false
        theme = parcel.readParcelable(AWPrivacyTheme::class.java.classLoader)
        // writeToParcel always writes a non-null list here, so the list count is never -1 for data
        // written by this class.
        additionalConfig = parcel.createTypedArrayList(AdditionalConfig.CREATOR)!!
        dataSharingPolicyLink = parcel.readString()
    }

    /**
     * The write order must match the Parcel constructor field for field. awPrivacyDataModel and
     * theme go through writeParcelable, which records the class so readParcelable can rebuild them
     * with the given class loader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(awPrivacyDataModel, flags)
        parcel.writeString(applicationName)
        parcel.writeBooleanCustom(privacyRejectShow)
        parcel.writeString(aboutPrivacyTitle)
        parcel.writeString(aboutPrivacyDescription)
        parcel.writeBooleanCustom(dataSharingShow)
        parcel.writeString(dataSharingTitle)
        parcel.writeString(dataSharingDescription)
        parcel.writeString(deviceManagementLink)
        parcel.writeString(deviceManagementTitle)
        parcel.writeString(deviceManagementDescription)
        parcel.writeString(appPermissionTitle)
        parcel.writeString(appPermissionDescription)
        parcel.writeTypedList(appPermissionItems)
        parcel.writeString(dataCollectionDescription)
        parcel.writeTypedList(dataCollectionItems)
        parcel.writeString(dataCollectionTitle)
        parcel.writeString(dataSharingNavigation)
        parcel.writeString(enterprisePolicyLink)
        parcel.writeBooleanCustom(enterprisePolicyShow)
        parcel.writeString(enterprisePolicyTitle)
        parcel.writeString(enterprisePolicyDescription)
        parcel.writeInt(preferredScreenOrientation)
        parcel.writeBooleanCustom(ignoreConfigurationChanges)
        parcel.writeParcelable(theme, flags)
        parcel.writeTypedList(additionalConfig)
        parcel.writeString(dataSharingPolicyLink)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sets the name of the application the code is running on.
     *
     * @param name The name of the app.
     */
    @Keep
    fun setAppName(name: String) {
        applicationName = name
    }

    /**
     * Set device management details. Only the link is stored.
     *
     * @param mdmText device management text
     * @param mdmUrl device management link
     */
    @Keep
    fun setMDMInfo(mdmText: String, mdmUrl: String) {
        deviceManagementLink = mdmUrl
    }

    /**
     *
     * Set the configuration details about the app's privacy policy
     *
     * @param custPrivacyText the customer's privacy policy description
     * @param custPrivacyUrl the customer's privacy policy link
     */
    @Keep
    fun setCustPrivacyInfo(custPrivacyText: String, custPrivacyUrl: String) {
        // The link feeds versionHash; the description does not.
        enterprisePolicyDescription = custPrivacyText
        enterprisePolicyLink = custPrivacyUrl
    }

    /**
     *
     * App Permission Setting
     *
     * @param permissionsinfo the permissions details
     */
    @Keep
    fun setAppPermissions(permissionsinfo: ArrayList<AWPrivacyContent>) {
        // Stores the caller's list itself, so later changes the caller makes to that list show up
        // here and in versionHash.
        this.appPermissionItems = permissionsinfo
    }

    /**
     * App data
     *
     * @param appdatainfo the app data details
     */
    @Keep
    fun setAppData(appdatainfo: ArrayList<AWPrivacyContent>) {
        this.dataCollectionItems = appdatainfo
    }

    /**
     * Allow the user to cancel the Privacy Disclosure
     *
     * @param allowCancel true or false
     */
    @Keep
    fun setAllowCancel(allowCancel: Boolean) {
        // Maps to privacyRejectShow, which starts false, so cancelling is off until this is called
        // with true.
        privacyRejectShow = allowCancel
    }

    /**
     * Sets whether the data sharing option is shown
     *
     * @param featureAnayltics true or false
     */
    @Keep
    fun setAllowFeatureAnalytics(featureAnayltics: Boolean) {
        // Maps to dataSharingShow, which starts true.
        dataSharingShow = featureAnayltics
    }

    /**
     * Set preferred screen orientation
     *
     * @param screenOrientation [ActivityInfo.ScreenOrientation]
     */
    @Keep
    fun setScreenOrientation(screenOrientation: Int) {
        preferredScreenOrientation = screenOrientation
    }


    /**
     * Sets whether configuration changes should be ignored.
     *
     * @param ignoreConfigChanges screen orientation configuration change
     */
    @Keep
    fun setIgnoreConfigChanges(ignoreConfigChanges: Boolean) {
        ignoreConfigurationChanges = ignoreConfigChanges
    }

    /**
     * Set all editable member variables to the new strings found on the supplied customization object.
     * @param awPrivacyCustomizations object containing the new text.
     */
    @Keep
    fun setPrivacyCustomizations(awPrivacyCustomizations: AWPrivacyCustomizations) {
        // Overwrites ten title and description fields in one call. None of them feed versionHash.
        aboutPrivacyDescription = awPrivacyCustomizations.privacySummary
        dataCollectionDescription = awPrivacyCustomizations.dataCollectedSummary
        appPermissionDescription = awPrivacyCustomizations.permissionsSummary
        deviceManagementDescription = awPrivacyCustomizations.mdmSummary
        dataCollectionTitle = awPrivacyCustomizations.dataCollectedTitle
        appPermissionTitle = awPrivacyCustomizations.permissionsTitle
        deviceManagementTitle = awPrivacyCustomizations.mdmTitle
        enterprisePolicyTitle = awPrivacyCustomizations.yourCompanyPrivacyPolicyTitle
        dataSharingTitle = awPrivacyCustomizations.dataSharingTextTitle
        dataSharingDescription = awPrivacyCustomizations.dataSharingTextSummary
    }

    /**
     * Hides the customer privacy policy.
     */
    @Keep
    fun hideCustomerPrivacyPolicy() {
        // There is no setter that turns this back on; only direct property access can set
        // enterprisePolicyShow to true again.
        enterprisePolicyShow = false
    }

    /**
     * Set the app settings root path.
     */
    @Keep
    fun setAppSettingsRootPath(path: String) {
        // Stored in dataSharingNavigation, the only setter that writes that field.
        dataSharingNavigation = path
    }

    /**
     * The integer codes 0 to 6 are category identifiers passed as the last argument of
     * AWPrivacyContent makeInstance, as dataCollectionDefaultItems does.
     */
    companion object {
        val APP_DATA_DEVICE_HARDWARE = 0
        val APP_DATA_USER_INFORMATION = 1
        val APP_DATA_NOTIFICATIONS = 2
        val APP_DATA_APP_INFORMATION = 3
        val APP_DATA_DIAGNOSTICS = 4
        val APP_PERMISSIONS = 5
        val OTHER = 6

        @JvmField
        val CREATOR: Parcelable.Creator<AWPrivacyConfig?> = object : Parcelable.Creator<AWPrivacyConfig?> {
            override fun createFromParcel(parcel: Parcel): AWPrivacyConfig {
                return AWPrivacyConfig(parcel)
            }

            override fun newArray(size: Int): Array<AWPrivacyConfig?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a new list on each call, in the order diagnostics, app information, user
         * information, device hardware. Titles and descriptions are resolved through the given
         * context, so they follow that context's resources and locale. Each item pairs an
         * AWPrivacyPermissionType value with the matching integer code from this companion.
         */
        @JvmStatic
        fun dataCollectionDefaultItems(context: Context): ArrayList<AWPrivacyContent> {
            val dataCollectionItems = ArrayList<AWPrivacyContent>()
            val awPrivacyContentCreator = AWPrivacyContent.CREATOR
            dataCollectionItems.add(
                awPrivacyContentCreator.makeInstance(
                    context.getString(AWPrivacyStrings.DIAGNOSTICS_TITLE),
                    context.getString(AWPrivacyStrings.DIAGNOSTICS_DESCRIPTION),
                    AWPrivacyPermissionType.APP_DATA_DIAGNOSTICS,
                    AWPrivacyConfig.APP_DATA_DIAGNOSTICS
                )
            )
            dataCollectionItems.add(
                awPrivacyContentCreator.makeInstance(
                    context.getString(AWPrivacyStrings.APP_INFORMATION_TITLE),
                    context.getString(AWPrivacyStrings.APP_INFORMATION_DESCRIPTION),
                    AWPrivacyPermissionType.APP_DATA_APP_INFORMATION,
                    AWPrivacyConfig.APP_DATA_APP_INFORMATION
                )
            )
            dataCollectionItems.add(
                awPrivacyContentCreator.makeInstance(
                    context.getString(AWPrivacyStrings.USER_INFORMATION_TITLE),
                    context.getString(AWPrivacyStrings.USER_INFORMATION_DESCRIPTION),
                    AWPrivacyPermissionType.APP_DATA_USER_INFORMATION,
                    AWPrivacyConfig.APP_DATA_USER_INFORMATION
                )
            )
            dataCollectionItems.add(
                awPrivacyContentCreator.makeInstance(
                    context.getString(AWPrivacyStrings.DEVICE_HARDWARE_TITLE),
                    context.getString(AWPrivacyStrings.DEVICE_HARDWARE_DESCRIPTION),
                    AWPrivacyPermissionType.APP_DATA_DEVICE_HARDWARE,
                    AWPrivacyConfig.APP_DATA_DEVICE_HARDWARE
                )
            )
            return dataCollectionItems
        }
    }
}


/**
 * Reads one int as a three-state flag: 0 is false, 1 is true, and anything else, including the -1
 * written for null, is null. Callers decide the meaning of null with their own fallback.
 */
fun Parcel.readBooleanCustom(): Boolean? {
    return when (readInt()) {
        0 -> false
        1 -> true
        else-> null
    }
}

/**
 * Always writes exactly one int, so it stays aligned with a single readBooleanCustom call at the
 * same position on the read side.
 */
fun Parcel.writeBooleanCustom(flag: Boolean?) {
    when (flag) {
        true -> writeInt(1)
        false -> writeInt(0)
        else-> writeInt(-1)
    }
}
