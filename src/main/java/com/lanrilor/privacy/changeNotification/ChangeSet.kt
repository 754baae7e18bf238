/*
 * Holds added and removed MainItem lists for three item categories as one Parcelable.
 */
package com.lanrilor.privacy.changeNotification

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChangeSet(
    val deviceManagementItems: Delta?,
    val appPermissionItems: Delta?,
    val dataCollectionItems: Delta?
) : Parcelable {
    /**
     * Either list may be null independently of the other.
     */
    @Parcelize
    data class Delta(val added: List<MainItem>?, val removed: List<MainItem>?) : Parcelable
}
