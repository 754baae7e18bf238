package com.lanrilor.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.browser.config.BrowserConfig;
import com.lanrilor.browser.ui.tabs.TabUiController;
import com.lanrilor.browser.util.BrowserLog;
import com.lanrilor.browser.util.CacheCleaner;
import com.lanrilor.browser.util.DataCleaner;
import com.lanrilor.proxy.ProxyManager;
import com.lanrilor.sdk.LanriLorSDKBaseIntentService;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.AnchorHelper;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.profile.ProfileInfo;
import com.lanrilor.sdk.profile.ProfileStatus;

/**
 * Handles intents sent by the SDK to the browser.
 *
 */
public class LanriLorSDKIntentService extends LanriLorSDKBaseIntentService {
    private static final String logTag = LanriLorSDKIntentService.class.getSimpleName();

    @Override
    protected void onProfileInfoReceived(Context context, String groupId, ProfileInfo profileInfo)
    {

    }

    @Override
    protected void onExtrasReceived(Bundle extras)
    {
    }

    @Override
    protected void onClearAppData(Context context){
        BrowserLog.info(logTag, "Clear data command received from SDK. Clearing browser data.");
        // The flag is set before the wipe and cleared at its end, so it stays true if the wipe
        // does not finish.
        BrowserConfig.getInstance().clearDataPending = true;
        killBrowserProcess(context);
    }

    @Override
    protected void onAnchorStatus(Context context, ProfileStatus anchorStatus){
        BrowserLog.debug("PBE: Channel: Token", "anchor status from intentService received : " + anchorStatus.getStatus());

        // Assumes the context implements P2PContext. The anchor is updated only for status 0 with
        // P2P enabled.
        if(anchorStatus.getStatus() == 0 && ((P2PContext)context).isEnabled()){
            AnchorHelper.update(context);
        }
    }

    @Override
    protected void onOgUpdateStatus(Context context){
        super.onOgUpdateStatus(context);
    }

    @Override
    protected void onAnchorAppUpgraded(Context context, boolean doesTokenExist){
        BrowserLog.info(logTag, "AnchorApp upgrade notification received to refresh the binding. isUpgrade : " + doesTokenExist);
        try {
            // The SDK is released before either rebinding or wiping. Failures here are logged and
            // do not stop what follows.
            LanriLorBrowserApp.deinitSdk();
        }catch(Exception ex) {
            BrowserLog.error(logTag, "Caught Unexptected exception on Anchor App Upgrade", ex);
        }

        // With a token, the binding is refreshed and data is kept. Without one, browser data is
        // wiped and the process ends.
        if(doesTokenExist) {
            BrowserLog.info(logTag, "Refreshing the SDK binding now.");
            LanriLorBrowserApp.getInstance().initSdkAsync();
            BrowserLog.info(logTag, "Binding refreshed successfully.");
        }
        else{
            killBrowserProcess(context);
        }
    }

    /**
     * Wipes browser data and config, then kills the current process. Callers never regain control.
     */
    private void killBrowserProcess(Context context)
    {
        // Tabs are reset only when a browser activity is current.
        if(LanriLorBrowserApp.getInstance().getCurrentActivity() instanceof  BaseBrowserActivity)
            TabUiController.getInstance().reset();

        // The wipe flag is set before the download service starts and before any data is cleared.
        BrowserConfig.getInstance().setWipeInProgress(true);
        startService(new Intent(context, AWBrowserDownloadService.class));

        ProxyManager.getInstance().stop();
        DataCleaner.clear();
        CacheCleaner.clear(context, getCacheDir());

        getApplicationContext().deleteDatabase("browser_cache.db");
        getApplicationContext().deleteDatabase("airwatchdb.db");
        getApplicationContext().deleteDatabase("webview.db");
        getApplicationContext().deleteDatabase("favicon.db");
        BrowserConfig.getInstance().reset(getApplicationContext());

        getApplicationContext().deleteDatabase("webviewCookiesChromiumPrivate.db");

        // Cleared only after every cleanup step, so an interrupted wipe leaves it set.
        BrowserConfig.getInstance().clearDataPending = false;

        BrowserLog.info(logTag, "killing browser process");

        // Kills this process, so nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
