package com.lanrilor.login.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.SDKContextHolder;

import task.BaseTask;

/**
 * Fetches the app settings from the app's settings URL. Without forceRefresh the stored settings
 * are handed back while they are there.
 */
public class FetchAppSettingsTask extends BaseTask {
    private final String settingsUrl;
    private final boolean forceRefresh;

    public FetchAppSettingsTask(Context context, String settingsUrl, boolean forceRefresh) {
        super(context);
        this.settingsUrl = settingsUrl;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public String getCallbackName() {
        return "com.lanrilor.core.login.ACTION_FETCH_APP_SETTINGS";
    }

    @Override
    public TaskResult getResult() {
        SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
        String stored = preferences.getString("appSettings", "");
        if (!forceRefresh && !TextUtils.isEmpty(stored) && !"Unable to fetch settings".equalsIgnoreCase(stored)) {
            result.setSuccess(true);
            result.setData(stored);
            return result;
        }
        final String[] body = new String[1];
        HttpGetMessage message = new HttpGetMessage("") {
            @Override
            public ServerUrl getServerAddress() {
                return ServerUrl.parse(settingsUrl, true);
            }

            @Override
            public void onResponse(byte[] bytes) {
                body[0] = bytes == null ? null : new String(bytes);
            }
        };
        try {
            message.send();
        } catch (Exception e) {
            body[0] = null;
        }
        boolean success = message.getResponseStatusCode() == 200 && !TextUtils.isEmpty(body[0]);
        result.setSuccess(success);
        result.setData(success ? body[0] : "Unable to fetch settings");
        return result;
    }
}
