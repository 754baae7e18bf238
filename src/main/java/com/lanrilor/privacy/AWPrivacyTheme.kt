package com.lanrilor.privacy

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Every color is nullable, with null meaning not configured. No adapter is generated, so Moshi
 * needs a reflective one.
 */
@JsonClass(generateAdapter = false)
@Parcelize
data class AWPrivacyTheme(
    //Configurable settings for the theme in the privacy view.

    @Json(name = "navigationBarBackgroundColor")
    //Color settings for the top navigation bar background
    var navigationBarBackgroundColor: Int? = null,

    @Json(name = "navigationBarTitleColor")
    //Color settings for the top navigation bar title
    var navigationBarTitleColor: Int? = null,

    @Json(name = "buttonBackgroundColor")
    //Color settings for the button background
    var buttonBackgroundColor: Int? = null
) : Parcelable
