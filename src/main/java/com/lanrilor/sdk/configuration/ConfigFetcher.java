package com.lanrilor.sdk.configuration;

import android.content.Context;

import com.lanrilor.exception.NetworkException;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.NetworkUtils;

import org.koin.java.KoinJavaComponent;

import app.securechannel.SecureChannelConfig;
import app.util.Logger2;

/**
 * Fetches one app configuration type of the group from the console's settings endpoint, over the
 * secure channel the config describes (SecureMessage sends it plainly when the channel is not set
 * up). fetch answers the settings, or "" when the console gave none.
 */
public class ConfigFetcher {
    private final Context context;
    private final SecureChannelConfig channelConfig;
    private final ServerUrl serverUrl;
    private final String configType;
    private final String groupId;

    public ConfigFetcher(Context context, SecureChannelConfig channelConfig, ServerUrl serverUrl, String configType, String localeId, String groupId) {
        this.context = context;
        this.channelConfig = channelConfig;
        this.serverUrl = serverUrl;
        this.configType = configType;
        this.groupId = groupId;
    }

    public String fetch() throws NetworkException {
        if (!NetworkUtils.isNetworkConnected(context)) {
            throw new NetworkException("No network to fetch config type " + configType);
        }
        SettingsSecureMessage message = new SettingsSecureMessage(KoinJavaComponent.get(SDKDataModel.class),
                serverUrl, configType, groupId, context.getPackageName());
        try {
            new SecureMessage(channelConfig, message).send();
        } catch (Exception e) {
            Logger2.error("ConfigFetcher", "Config type " + configType + " not fetched", e);
        }
        return message.isSuccess() ? message.getResponse() : "";
    }
}
