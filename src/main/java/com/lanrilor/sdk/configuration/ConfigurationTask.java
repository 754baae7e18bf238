package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import org.koin.java.KoinJavaComponent;

import task.BaseTask;

/**
 * Fetches the SDK settings of a config type from the console's settings endpoint. Without
 * forceRefresh the stored settings are handed back while they are there; a fetched reply is stored
 * with its fetch time.
 */
public class ConfigurationTask extends BaseTask {
    private final boolean forceRefresh;
    private final String configType;

    public ConfigurationTask(Context context, boolean forceRefresh, String configType) {
        super(context);
        this.forceRefresh = forceRefresh;
        this.configType = configType;
    }

    @Override
    public String getCallbackName() {
        return "com.lanrilor.core.login.ACTION_FETCH_SDK_SETTINGS";
    }

    @Override
    public TaskResult getResult() {
        SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
        String stored = preferences.getString("sdkSettings", "");
        if (!forceRefresh && !TextUtils.isEmpty(stored) && !"Unable to fetch settings".equalsIgnoreCase(stored)) {
            result.setSuccess(true);
            result.setData(stored);
            return result;
        }
        SDKDataModel dataModel = KoinJavaComponent.get(SDKDataModel.class);
        SettingsSecureMessage message = new SettingsSecureMessage(dataModel,
                ServerUrl.parse(dataModel.getServerUrl(), true), configType, dataModel.getGroupId(), context.getPackageName());
        message.send();
        result.setSuccess(message.isSuccess());
        if (message.isSuccess()) {
            preferences.edit().putLong("sdk_settings_fetch_time", System.currentTimeMillis()).apply();
            result.setData(message.getResponse());
        } else {
            result.setData("Unable to fetch settings");
        }
        return result;
    }
}
