/*
 * Reads boolean flags from the app's manifest meta-data; isMetaDataEnabled relies on a private
 * lookup that falls back to empty data instead of throwing.
 */
package com.bradaria.websdk.utility

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle

import com.bradaria.websdk.logging.WebSdkLogger

object AppInfoReader {

    const val ENABLE_PROXY_SUPPORT = "enableProxySupport"

    private const val TAG = "AppInfoReader"

    private fun getAppMetaData(context: Context): Bundle {
        val ai: ApplicationInfo = try {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        } catch (sdkNameNotFoundException: PackageManager.NameNotFoundException) {
            WebSdkLogger.e(TAG, "error while getting app meta data")
            null
        } ?: ApplicationInfo()

        return ai.metaData ?: Bundle.EMPTY
    }

    fun isMetaDataEnabled(context: Context, key: String): Boolean {
        // A key that is missing or not a boolean yields false, so a failed package lookup reads as
        // disabled.
        return getAppMetaData(context).getBoolean(key)
    }
}
