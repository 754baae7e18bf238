/*
 * Names three kinds of change and maps each to localized text from the given Context.
 * getDisplayName returns one string per kind, and getLabels returns a pair of primary and
 * secondary labels.
 */
package com.lanrilor.privacy.ui

import android.content.Context
import com.lanrilor.privacy.AWPrivacyStrings

enum class DmChangeType {
    DEVICE_MANAGEMENT,
    APP_PERMISSIONS,
    DATA_COLLECTION;

    fun getDisplayName(context: Context): String {
        return when (this) {
            DEVICE_MANAGEMENT -> context.getString(AWPrivacyStrings.deviceManagementChange)
            APP_PERMISSIONS -> context.getString(AWPrivacyStrings.appPermissionsChange)
            DATA_COLLECTION -> context.getString(AWPrivacyStrings.dataCollectionChange)
        }
    }

    fun getLabels(context: Context): Pair<String, String> {
        return when (this) {
            DEVICE_MANAGEMENT -> Pair(context.getString(AWPrivacyStrings.deviceManagementLabel), context.getString(AWPrivacyStrings.deviceManagementSecondaryLabel))
            // App permission and data collection changes share one label pair. Both when
            // expressions cover every constant, so a new constant must be added to each.
            APP_PERMISSIONS, DATA_COLLECTION -> Pair(context.getString(AWPrivacyStrings.dataChangeLabel), context.getString(AWPrivacyStrings.dataChangeSecondaryLabel))
        }
    }
}
