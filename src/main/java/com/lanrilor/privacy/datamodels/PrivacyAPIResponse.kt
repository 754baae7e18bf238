/*
 * Maps a privacy JSON payload onto three PrivacyItem lists and an integer mask.
 */
package com.lanrilor.privacy.datamodels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All properties are non-null, so the generated adapter rejects payloads missing any key.
 */
@JsonClass(generateAdapter = true)
data class PrivacyAPIResponse(
    @Json(name = "WhatWeCannotSee")
    val whatWeCannotSee: List<PrivacyItem>,
    @Json(name = "WhatWeCollect")
    val whatWeCollect: List<PrivacyItem>,
    @Json(name = "HowWeCanProtectYou")
    val howWeCanProtectYou: List<PrivacyItem>,
    @Json(name = "OwnershipTypeMask")
    val ownershipTypeMask: Int
)
