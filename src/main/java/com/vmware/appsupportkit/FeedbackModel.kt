/*
 * Holds one feedback report (text fields, attachments, log files and screenshots) and passes it
 * between Android components as a Parcelable; each nested type parcels its two strings in the same
 * way. writeToParcel and the Parcel constructor must visit the fields in exactly the same order,
 * because a Parcel stores no field names. Fields marked @Transient are still parcelled, but Gson
 * leaves them out.
 */
package com.vmware.appsupportkit

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FeedbackModel() : Parcelable {

    /**
     * A file attached to the feedback, stored as a name and a path; a null string read from the
     * parcel becomes an empty string.
     */
    class Attachment() : Parcelable {

        var fileName : String = ""

        var filePath : String = ""

        constructor(parcel: Parcel) : this() {
            fileName = parcel.readString() ?: ""
            filePath = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(fileName)
            parcel.writeString(filePath)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android
         * looks up to rebuild the object; the same object is also passed to readTypedList below.
         */
        companion object CREATOR : Parcelable.Creator<Attachment> {
            override fun createFromParcel(parcel: Parcel): Attachment {
                return Attachment(parcel)
            }

            override fun newArray(size: Int): Array<Attachment?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A log file entry with the same two-string parcel layout as Attachment.
     */
    class LogFiles() : Parcelable {

        var name : String = ""

        var path : String = ""

        constructor(parcel: Parcel) : this() {
            name = parcel.readString() ?: ""
            path = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(path)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<LogFiles> {
            override fun createFromParcel(parcel: Parcel): LogFiles {
                return LogFiles(parcel)
            }

            override fun newArray(size: Int): Array<LogFiles?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A screenshot entry; its path is also the key the thumbnail loader uses when it stores
     * previews.
     */
    class Screenshots() : Parcelable {

        internal var name : String = ""

        internal var path : String = ""

        constructor(parcel: Parcel) : this() {
            name = parcel.readString() ?: ""
            path = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(path)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Screenshots> {
            override fun createFromParcel(parcel: Parcel): Screenshots {
                return Screenshots(parcel)
            }

            override fun newArray(size: Int): Array<Screenshots?> {
                return arrayOfNulls(size)
            }
        }
    }

    internal var description : String = ""

    @SerializedName("sender")
    internal var sender : String = ""

    internal var feedbackType : String = ""

    internal var deviceInfo : String = ""

    internal var osVersion : String = ""


    /**
     * Gson skips transient fields by default, so log files and screenshots never appear in its
     * JSON output, unlike attachments; they still travel through the parcel.
     */
    @Transient
    internal val logFiles : ArrayList<LogFiles> = ArrayList()

    internal val attachments : ArrayList<Attachment> = ArrayList()

    @Transient
    internal val screenshots : ArrayList<Screenshots> = ArrayList()

    internal var appId : String = ""

    internal var buildNumber : String = ""

    /**
     * Reads in the same order that writeToParcel writes: description, then the three typed lists,
     * then the six remaining strings. Reordering either side shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        description = parcel.readString() ?: ""
        // Attachment here refers to its companion CREATOR, which rebuilds each list element.
        parcel.readTypedList(attachments,
            Attachment
        )
        parcel.readTypedList(logFiles,
            LogFiles)
        parcel.readTypedList(screenshots,
            Screenshots)
        sender = parcel.readString() ?: ""
        feedbackType = parcel.readString() ?: ""
        deviceInfo = parcel.readString() ?: ""
        osVersion = parcel.readString() ?: ""
        appId = parcel.readString() ?: ""
        buildNumber = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeTypedList(attachments)
        parcel.writeTypedList(logFiles)
        parcel.writeTypedList(screenshots)
        parcel.writeString(sender)
        parcel.writeString(feedbackType)
        parcel.writeString(deviceInfo)
        parcel.writeString(osVersion)
        parcel.writeString(appId)
        parcel.writeString(buildNumber)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedbackModel> {
        override fun createFromParcel(parcel: Parcel): FeedbackModel {
            return FeedbackModel(parcel)
        }

        override fun newArray(size: Int): Array<FeedbackModel?> {
            return arrayOfNulls(size)
        }
    }
}
