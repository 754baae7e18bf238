/*
 * Responds to SDK notifications for the browser. A clear-data command, or an anchor app upgrade
 * without a token, wipes the browser's stored data and ends the process. An upgrade with a token
 * rebinds the SDK instead, and profile status 0 can register the token channels again.
 * killBrowserProcess carries out the wipe and is the shared path for both teardown cases.
 */
package com.lanrilor.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.proxy.SignatureCache;
import com.lanrilor.sdk.LanriLorSDKBaseIntentService;
import com.lanrilor.sdk.LanriLorSDKException;
import app.identity.ChannelManager;
import app.identity.ChannelRegistry;

import app.browser.controller.AppConfig;
import app.browser.util2.AppDataCleaner;
import app.download2.DownloadNotification;
import app.util.Logger2;

import profiles.AnchorAppStatus;
import profiles.ApplicationProfile;

/**
 * Handles intents sent by the SDK to the browser.
 *
 */
public class LanriLorSDKIntentService extends LanriLorSDKBaseIntentService {
    private static final String logTag = LanriLorSDKIntentService.class.getSimpleName();

    @Override
    protected void onProfileInfo(Context context, String groupId, ApplicationProfile profileInfo)
    {

    }

    @Override
    protected void onExtrasReceived(Bundle extras)
    {
    }

    @Override
    protected void onClearAppData(Context context){
        Logger2.info(logTag, "Clear data command received from SDK. Clearing browser data.");
        // Marked ready before the wipe. killBrowserProcess sets it again and clears it just before
        // the process ends.
        ConfigurationManager.getInstance().setReady(true);
        killBrowserProcess(context);
    }

    @Override
    protected void onProfileStatus(Context context, AnchorAppStatus anchorStatus){
        Logger2.debug("PBE: Channel: Token", "anchor status from intentService received : " + anchorStatus.getStatus());

        // Assumes the context implements ChannelRegistry. The token channels are registered again
        // only for status 0 with P2P enabled.
        if(anchorStatus.getStatus() == 0 && ((ChannelRegistry)context).hasChannels()){
            ChannelManager.registerSources(context);
        }
    }

    @Override
    protected void onOgUpdateStatus(Context context){
        super.onOgUpdateStatus(context);
    }

    @Override
    protected void onAnchorAppUpgraded(Context context, boolean doesTokenExist){
        Logger2.info(logTag, "AnchorApp upgrade notification received to refresh the binding. isUpgrade : " + doesTokenExist);
        try {
            // The old binding is released first, and any failure is only logged, so the rebind or
            // the wipe below still runs.
            LanriLorBrowserApp.deinitSdk();
        }catch(Exception ex) {
            Logger2.error(logTag, "Caught Unexptected exception on Anchor App Upgrade", ex);
        }

        if(doesTokenExist) {
            Logger2.info(logTag, "Refreshing the SDK binding now.");
            // Starts the rebind without waiting for it to finish.
            LanriLorBrowserApp.getInstance().initSdkAsync();
            Logger2.info(logTag, "Binding refreshed successfully.");
        }
        else{
            killBrowserProcess(context);
        }
    }

    /**
     * Resets the session, clears the signature cache, the download library state, app data and the
     * listed databases, then kills the current process. No code after the last line runs.
     */
    private void killBrowserProcess(Context context)
    {
        // The session is reset only when the current activity is a BaseBrowserActivity.
        if(LanriLorBrowserApp.getInstance().getCurrentActivity() instanceof  BaseBrowserActivity)
            AppConfig.getInstance().resetSession();

        ConfigurationManager.getInstance().setReady(true);
        startService(new Intent(context, AWBrowserDownloadService.class));

        SignatureCache.getInstance().clear();
        DownloadNotification.Companion.resetLibrary();
        AppDataCleaner.clearAllData(context, getCacheDir());

        getApplicationContext().deleteDatabase("browser_cache.db");
        getApplicationContext().deleteDatabase("airwatchdb.db");
        getApplicationContext().deleteDatabase("webview.db");
        getApplicationContext().deleteDatabase("favicon.db");
        ConfigurationManager.getInstance().deleteCookieDb(getApplicationContext());

        getApplicationContext().deleteDatabase("webviewCookiesChromiumPrivate.db");

        ConfigurationManager.getInstance().setReady(false);

        Logger2.info(logTag, "killing browser process");

        // Ends this process at once, so work still pending on other threads is lost.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
