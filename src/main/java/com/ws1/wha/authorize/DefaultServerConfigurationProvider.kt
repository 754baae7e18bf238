package com.ws1.wha.authorize

import android.content.SharedPreferences
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import app.util.StringUtils2 as StringUtils

/**
 * The default configuration provider which consumes information from the SDK context and data model
 */
class DefaultServerConfigurationProvider(private val context: SDKContext,
                                         private val model: SDKDataModel) :
        IServerConfigurationProvider {

    override val consoleVersion: String
        get() = model.consoleVersion

    /**
     * A missing key reads as an empty string, never null, which authenticationMode treats as no
     * server configured.
     */
    override val VIDMUrl: String
        get() = storage.getString("vidmServerUrl", "") ?: ""

    override val AWUrl: String
        get() = model.serverUrl

    override val groupID: String
        get() = model.groupId

    override val GBUrl: String
        get() = storage.getString("greenBoxServerUrl", "") ?: ""

    /**
     * Precedence: a non-empty VIDM URL gives 1 even when an AW URL is also set, only an AW URL
     * gives 0, and neither gives 2.
     */
    override val authenticationMode: Int
        get() =
            when {
                // A VIDM server is configured
                !StringUtils.isEmpty(VIDMUrl) -> 1

                // Only the AW server is configured
                !StringUtils.isEmpty(AWUrl) -> 0

                else -> {
                    // There are no servers mentioned, and we don't know what
                    // Authentication model to use
                    2
                }
            }

    /**
     * Looked up on every access rather than held in a field here.
     */
    private val storage: SharedPreferences
        get() = context.securePreferences

}
