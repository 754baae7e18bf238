package com.lanrilor.vidm;

import android.content.Context;

import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import org.koin.java.KoinJavaComponent;

import app.util.Logger2;
import task.queue.DefaultTasks;

/**
 * Fetches the console's VIDM settings and keeps the VIDM and catalog server URLs in the SDK's secure
 * preferences ("vidmServerUrl", "greenBoxServerUrl"), where the work-hour access server
 * configuration reads them. As a step of the splash chain it starts the fetch and goes on;
 * SettingsFetchHelper repeats it while conditional or work-hour access is on.
 */
public class VidmAccessChecker extends SDKBaseHandler {

    private final Context context;

    public VidmAccessChecker(Context context) {
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        reportProgress(dataModel);
        check(dataModel);
        handleNextHandler(dataModel);
    }

    public void check(SDKDataModel dataModel) {
        DefaultTasks.postToDefault(() -> {
            try {
                VidmSettingsMessage.VidmSettingsResponse settings = ((VidmSettingsMessage.VidmSettingsProvider) KoinJavaComponent
                        .get(VidmSettingsMessage.VidmSettingsProvider.class)).fetchSettings(dataModel);
                // An answer without a body (204) means no VIDM server is configured.
                SDKContextHolder.getInstance().getSecurePreferences().edit()
                        .putString("vidmServerUrl", settings != null ? settings.getVidmServerUrl() : "")
                        .putString("greenBoxServerUrl", settings != null ? settings.getGreenBoxServerURL() : "")
                        .apply();
            } catch (RuntimeException e) {
                Logger2.warn("VidmAccessChecker", "VIDM settings not fetched: " + e.getMessage());
            }
        });
    }
}
