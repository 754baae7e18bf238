/*
 * Parcelable contract for item types that can appear in change lists: an identifier, optional
 * DeviceIdentity sub-items and a view model.
 */
package com.lanrilor.privacy.changeNotification

import android.content.Context
import android.os.Parcelable
import app.privacy.DeviceIdentity
import app.privacy.PrivacyViewModel

//To handle multiple possible Item-Sets
interface MainItem: Parcelable {
    fun getIdentifierString(): String
    fun getSubItemsList(): List<DeviceIdentity>?
    fun makeViewModel(context: Context): PrivacyViewModel
    fun setSubItemList(list: List<DeviceIdentity>?)
}
