package com.lanrilor.browser;

import android.content.Context;
import android.os.Build;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.sdk.SDKBaseContextService;
import com.lanrilor.sdk.SDKManager;
import app.util.Logger2;
import com.lanrilor.sdk.context.SDKContext;

/**
* SDK context service that supplies the browser's user agent, server URL, HMAC token and
* group id to the SDK.
*/
public class LanriLorSDKContextService extends SDKBaseContextService {
    private static final String logTag = LanriLorSDKContextService.class.getSimpleName();
    private SDKManager sdkClient;
    private Context appContext;
    private String userAgent;
    private String hmacToken;
    ConfigurationManager configStore = ConfigurationManager.getInstance();


    public LanriLorSDKContextService() {
        super(LanriLorSDKContextService.class.getName());
    }

    @Override
    protected void onStateInitialized()
    {
    }

    @Override
    protected void onError(String error, SDKContext.ErrorCode errorCode){
        Logger2.error(logTag, "SDK Context error: " +  error + " Error code: " + errorCode);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // appContext is used for the SDKManager lookups below. It stays null if this call
            // throws.
            appContext = getApplicationContext();
        } catch (Exception e) {
            Logger2.error(logTag, "unable to initialize sdk manager", e);
        }
    }

    @Override
    protected int getTimeout() {
        return 600000;
    }

    @Override
    protected void onStateConfigured() {

    }

    @Override
    protected String getUserAgent()
    {
        try
        {
            // Format is "appName/versionName/Android/release", e.g. "Browser/5.1/Android/7.0". On
            // failure, the last value built, or null, is returned.
            userAgent = getString(R.string.app_name) + "/" + getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "/Android/" + Build.VERSION.RELEASE;
        } catch (Exception e){
            Logger2.error(logTag, "unable to fetch user agent", e);
        }
        return userAgent;
    }

    @Override
    protected String getServerUrl(){

        // Returns null when the SDK client or its server URL cannot be obtained.
        String serverUrl = null;

        try {
            sdkClient = SDKManager.init(appContext);
            serverUrl = sdkClient.getServerName();
        } catch (Exception e) {
            Logger2.error(logTag, "unable to fetch server url", e);
        }
        return serverUrl;
    }

    @Override
    public String getHmacToken()
    {
        // The token is cached in ConfigurationManager. It is fetched from the SDK only when the stored
        // one is null or empty, and then stored. If the fetch fails, the stored null or empty
        // value is returned.
        hmacToken = configStore.getHmacToken();
        if (hmacToken == null || hmacToken.isEmpty()) {
            try
            {
                hmacToken = super.getHmacToken();
                configStore.setHmacToken(hmacToken);
            } catch (Exception e) {
                Logger2.error(logTag, "unable to fetch Hmac token", e);
            }
        }
        return hmacToken;
    }

    @Override
    protected String getGroupId()
    {
        // Falls back to an empty string, not null, when the lookup fails.
        String groupId = "";

        try {
            sdkClient = SDKManager.init(appContext);
            groupId = sdkClient.getGroupId();
        } catch (Exception e) {
            Logger2.error(logTag, "unable to fetch group id", e);
        }

        return groupId;
    }

    @Override
    protected void onConfigured()
    {

    }

    @Override
    protected void onInitialized()
    {

    }
}
