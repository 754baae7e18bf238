/*
 * Holds one privacy item (identifier, title, summary, permission type and content type) that is
 * bound from JSON by the keys named in its @Json annotations and can also travel through an
 * Android Parcel. The Parcel constructor reads the fields in the same order writeToParcel writes
 * them, so the two must change together. The companion object is the Parcelable creator and offers
 * two factory methods, one of which reuses the title as the identifier. As a MainItem it builds a
 * PrivacyViewModel from title, summary and permission type, and it reports no sub-items.
 */
package com.lanrilor.privacy

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.lanrilor.privacy.changeNotification.MainItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.privacy.DeviceIdentity
import app.privacy.PrivacyViewModel

@JsonClass(generateAdapter = false)
class AWPrivacyContent() : Parcelable, MainItem {
    /**
     * An identifier for the information item.
     */
    @Json(name = "identifier")
    var identifier: String = ""

    /**
     * The title of the information item.
     */
    @Json(name = "title")
    var title: String = ""

    /**
     * The information summary text.
     */
    @Json(name = "summary")
    var summary: String = ""

    /**
     * The permission request type.
     */
    @Json(name = "permissionRequestType")
    var permissionType: AWPrivacyPermissionType = AWPrivacyPermissionType.DEFAULT

    /**
     * Content Type
     */
    @Json(name = "contentType")
    var contentType: Int = AWPrivacyConfig.OTHER

    constructor(parcel: Parcel): this() {
        // A null string from the parcel becomes an empty string, so the three text fields never
        // hold null.
        identifier = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        summary = parcel.readString() ?: ""
        // The enum is read back by name, and a null or unknown name falls back to DEFAULT; for
        // example, a name missing from the enum makes valueOf throw IllegalArgumentException,
        // which runCatching turns into DEFAULT.
        permissionType = parcel.readString().let { name ->
            name?.let { runCatching {
                AWPrivacyPermissionType.valueOf(it)
            }.getOrDefault(AWPrivacyPermissionType.DEFAULT) } ?: AWPrivacyPermissionType.DEFAULT
        }
        // The content type is read last to match the write order, as a plain int with no null
        // case.
        contentType = parcel.readInt()
    }

    companion object CREATOR: Parcelable.Creator<AWPrivacyContent> {
        override fun createFromParcel(parcel: Parcel): AWPrivacyContent {
            return AWPrivacyContent(parcel)
        }

        override fun newArray(size: Int): Array<AWPrivacyContent?> {
            return arrayOfNulls(size)
        }

        /**
         * Creates an item whose identifier is its title.
         */
        @JvmStatic
        fun makeInstance(
            title: String,
            summary: String,
            permissionType: AWPrivacyPermissionType,
            contentType: Int
        ): AWPrivacyContent {
            // The title doubles as the identifier, so two items built with the same title share an
            // identifier.
            return AWPrivacyContent().apply {
                identifier = title
                this.title = title
                this.summary = summary
                this.permissionType = permissionType
                this.contentType = contentType
            }
        }

        /**
         * Creates an item with its own identifier.
         */
        @JvmStatic
        fun makeInstance(
            identifier: String,
            title: String,
            summary: String,
            permissionType: AWPrivacyPermissionType,
            contentType: Int
        ): AWPrivacyContent {
            return AWPrivacyContent().apply {
                this.identifier = identifier
                this.title = title
                this.summary = summary
                this.permissionType = permissionType
                this.contentType = contentType
            }
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(title)
        parcel.writeString(summary)
        // Writing the enum name rather than its ordinal lets the reader above map it back by name.
        parcel.writeString(permissionType.name)
        parcel.writeInt(contentType)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getIdentifierString(): String {
        // An empty identifier falls back to the title; for example, identifier "" and title
        // "Location" give "Location".
        return identifier.takeIf { it.isNotEmpty() } ?: title
    }

    override fun makeViewModel(context: Context): PrivacyViewModel {
        return PrivacyViewModel(title, summary, permissionType)
    }

    /**
     * This always returns null, and setSubItemList below discards whatever list it receives.
     */
    override fun getSubItemsList(): MutableList<DeviceIdentity>? {
        return null
    }

    override fun setSubItemList(list: List<DeviceIdentity>?) {
    }

}
