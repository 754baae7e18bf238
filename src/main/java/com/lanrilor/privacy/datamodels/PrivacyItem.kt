/*
 * Models one privacy category with its sub-item lists, parcelable and decoded by Moshi, and turns
 * it into a PrivacyViewModel for display. Shown text comes from PrivacyMitaNoKeys lookups keyed by
 * identifier strings, each falling back to the raw string when the lookup fails.
 * collectSubItemsList is the only mutable state: setSubItemList replaces it, getSubItemsList
 * returns it and buildDescription reads it, so a description reflects the most recently set list.
 */
package com.lanrilor.privacy.datamodels

import android.content.Context
import android.os.Parcelable
import app.privacy.DeviceIdentity
import app.privacy.PrivacyViewModel
import com.lanrilor.privacy.PrivacyMitaNoKeys
import com.lanrilor.privacy.changeNotification.MainItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class PrivacyItem(
    @Json(name = "ItemName")
    val identifier: String,
    @Json(name = "ItemImageLabel")
    val title: String,
    @Json(name = "ItemMainImageLabel")
    val subTitle: String,
    @Json(name = "SubItems")
    val subItems: List<PrivacySubItem> = emptyList(),
    @Json(name = "SubItemsVisible")
    val subItemsVisible: Boolean,
    @Json(name = "CollectSubItemsList")
    var collectSubItemsList: List<PrivacySubItem> = emptyList(),
    @Json(name = "CannotSeeSubItemsList")
    val cannotSeeSubItemsList: List<PrivacySubItem> = emptyList(),
    @Json(name = "ProtectActionSubItemsList")
    val protectActionSubItemsList: List<PrivacySubItem> = emptyList()
) : MainItem,
    Parcelable {

    /**
     * Starts from the localized subtitle. It falls back to the raw subTitle when that is not a
     * PrivacyMitaNoKeys name or the lookup throws.
     */
    @Suppress("detekt:PARAMETER_NAME_IS_BLANK")
    private fun buildDescription(context: Context) = StringBuilder(
        runCatching {
            PrivacyMitaNoKeys.valueOf(subTitle).getLocalizedText(context)
        }.getOrDefault(subTitle)
    ).apply {
        // Each collected sub-item adds a blank line and its label, e.g. subtitle "S" with
        // identifiers "a" and "b" gives "S\n\na\n\nb"; with subItemsVisible false the description
        // is the subtitle alone.
        if (subItemsVisible) {
            collectSubItemsList.forEach { subItem ->
                append("\n")
                append("\n")
                val key = runCatching {
                    PrivacyMitaNoKeys.valueOf(subItem.identifier).getLocalizedText(context)
                }.getOrDefault(subItem.identifier)
                append(key)
            }
        }
    }.toString()

    override fun makeViewModel(context: Context): PrivacyViewModel =
        PrivacyViewModel(
            runCatching {
                PrivacyMitaNoKeys.valueOf(identifier).getLocalizedText(context)
            }.getOrDefault(identifier),
            buildDescription(context),
            null,
            runCatching {
                PrivacyMitaNoKeys.valueOf(identifier).getIconResId()
            }.getOrDefault(0)
        )

    override fun getIdentifierString(): String {
        return identifier
    }

    override fun getSubItemsList(): List<PrivacySubItem> {
        return collectSubItemsList
    }

    override fun setSubItemList(list: List<DeviceIdentity>?) {
        // Null clears the list rather than keeping the old one; because this is a constructor
        // property of a data class, replacing it also changes equals and hashCode.
        collectSubItemsList = if (list != null) {
            list.map { PrivacySubItem(it.identifierString, it.primaryId, it.secondaryId) }
        } else {
            emptyList()
        }
    }

}
