package com.lanrilor.privacy.changeNotification

import android.content.Context
import android.os.Parcelable
import app.privacy.PrivacyViewModel

//To handle multiple possible Item-Sets
interface MainItem: Parcelable {
    /**
     * PrivacyItem and AWPrivacyContent lists are both diffed as MainItem, then cast back.
     */
    val identifierString: String
    val subItemsList: List<MainItem>?
    fun makeViewModel(context: Context): PrivacyViewModel
    fun setSubItemList(itemsList: List<MainItem>)
}
