/*
 * Supplies server settings from two sources: two URLs read from the SDK secure preferences, and
 * the remaining values read from the SDK data model. getAuthenticationMode derives a mode number
 * from which URLs are set.
 */
package com.vmware.ws1.wha.authorize

import android.content.SharedPreferences
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import util.StringUtil

class DefaultServerConfigurationProvider(private val context: SDKContext, private val model: SDKDataModel) :
    IServerConfigurationProvider {

    /**
     * Read from the context on every access, not cached.
     */
    private val storage: SharedPreferences
        get() {
            return context.sdkSecurePreferences
        }

    override fun getGBUrl(): String {
        return storage.getString("greenBoxServerUrl", "") ?: ""
    }

    override fun getVIDMUrl(): String {
        return storage.getString("vidmServerUrl", "") ?: ""
    }

    override fun getAWUrl(): String {
        return model.awSrvUrl
    }

    override fun getGroupID(): String {
        return model.groupId
    }

    override fun getConsoleVersion(): String {
        return model.consoleVersion
    }

    /**
     * The VIDM URL takes priority: both URLs set gives 1, only the AW URL gives 0, and neither
     * gives 2.
     */
    override fun getAuthenticationMode(): Int {

        if (!StringUtil.isNullOrEmpty(getVIDMUrl())) {
            return 1
        }

        if (!StringUtil.isNullOrEmpty(getAWUrl())) {
            return 0
        }

        return 2
    }
}
