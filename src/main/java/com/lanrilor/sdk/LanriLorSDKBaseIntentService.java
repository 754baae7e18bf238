package com.lanrilor.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanrilor.log.SDKLogManager;

import app.logs3.LogFolderManager;

import profiles.AnchorAppStatus;
import profiles.ApplicationProfile;

/**
 * An abstract IntentService subclass which defines the intent functions for anchor-app and sdk-app communication.  It provides methods
 * that allow major anchor-app initiated actions to be defined and used in extending sdk-apps. Actions included are
 * profile status and info, and application configuration.
 */
public abstract class LanriLorSDKBaseIntentService extends IntentService
{

    protected LanriLorSDKBaseIntentService()
    {
        super("LanriLorSDK");
    }

    @Override
    protected void onHandleIntent(final Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        try
        {


            final Context context = getApplicationContext();
            final String messageType = intent.getStringExtra("message_type");
            final String messageToken = intent.getStringExtra("message_token");

            // Log receiving intent
            Log.d("LanriLorSDK", "Received LanriLorSDKIntentService intent of messageType: " + messageType);




            if (messageType != null)
            {
                // These are the main sdk messages which we support
                if (messageType.equals("application_profile"))
                {
                    final String profileId = intent.getStringExtra("profile_id");
                    if (profileId != null && profileId.length() > 0)
                    {
                        SDKManager manager = SDKManager.init(getApplicationContext());
                        ApplicationProfile info = manager.getApplicationProfile();
                        onProfileInfo(context, profileId, info);
                    }
                }
                else if (messageType.equals("clear_app_data"))
                {
                    // Any app can start this exported service, so a clear always needs a valid token;
                    // the app's own clears run through AnchorEventJobRunner instead.
                    boolean isLocalBroadcast = SDKManager.init(getApplicationContext()).isBroadcastTokenValid(messageToken);
                    Log.i("SDK CLEAR APP:","app clear triggered by anchor app");

                    if(isLocalBroadcast)
                    {
                        boolean needToClearApp = intent.getBooleanExtra("need_clear_appdata", false);
                        if (needToClearApp)
                        {
                            Log.i("SDK CLEAR APP:","clear application data received calling onClearMethod in service");
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            prefs.edit().putString("awSdkEnrolledAnchorAppPkgName", "").commit();
                            onClearAppData(context);

                        }
                    }else
                    {
                        Log.d("LanriLorSDK", "Intent: " + messageType + " dropped. Insufficient data to process");
                    }
                }
                else if (messageType.equals( "com.lanrilor.intent.action.auto_enrollment_finished" ))
                {
                    onAutoEnrollmentFinished(1);
                }
                else if (messageType.equals("anchor_app_status"))
                {
                    SDKManager manager = SDKManager.init(getApplicationContext());
                    AnchorAppStatus status;
                    status = manager.getAnchorAppStatus();
                    onProfileStatus(context, status);
                }
                else if (messageType.equals("og_update_status"))
                {
                    onOgUpdateStatus(context);
                }
                else if (messageType.equals("anchor_app_upgraded"))
                {
                    boolean isUpgrade = intent.getBooleanExtra("is_anchorapp_upgrade", false);
                    onAnchorAppUpgraded(context, isUpgrade);
                }
                else if (messageType.equals("req_app_logs"))
                {
                    int duration = intent.getIntExtra("log_period", 0);
                    int loglevel = intent.getIntExtra("log_level", 0);
                    uploadAppLogs(context, duration, loglevel);
                }
                else if (messageType.equals("sdk_profile_broadcast"))
                {
                    fetchSdkConfig(context);
                }
                else if (messageType.equals("profile_broadcast"))
                {
                    final String profileGroupType = intent.getStringExtra("profileGroupType");
                    final String profileGroupUuid = intent.getStringExtra("profileGroupUUID");
                    final boolean profileGroupStatus = intent.getBooleanExtra("profileGroupStatus", false);

                    if(profileGroupType.equals("LoggingSettingsV2"))
                    {
                        if(profileGroupStatus)
                        {
                            LogFolderManager loggingSettings = SDKManager.init(getApplicationContext()).getLoggingSettings();
                            if(loggingSettings.getEnabled())
                            {
                                SDKLogManager.INSTANCE.updateLogLevel(loggingSettings.getLogLevelCode());
                            }
                            else
                            {
                                SDKLogManager.INSTANCE.updateLogLevel(7);
                            }
                        }
                    }
                    onProfileBroadcast(context, profileGroupType, profileGroupUuid, profileGroupStatus);
                }
                else if(messageType.equals("app_config_changed"))
                {
                    applyAppConfiguration(context);
                }
                else if(messageType.equals("enrollment_complete"))
                {
                    onEnrollmentComplete(context, intent.getStringExtra("broadcast_from"));
                }
                else
                {
                    Log.e("LanriLorSDK", "Invalid Message" + messageType);
                }
            }
        }
        catch (LanriLorSDKException e)
        {
            Log.e("LanriLorSDK", "LanriLorSDK Invalid Intent", e);
        }
    }

    private void fetchSdkConfig(Context context)
    {
        try
        {
            ProfileUpdateManager.getInstance(SDKManager.init(context)).checkForProfileUpdate();
        } catch (LanriLorSDKException e) {
            Log.e("LanriLorSDK", "Error fetching and notification of SDK configuration settings", e);
        }
    }

    private void applyAppConfiguration(Context context)
    {
        try
        {
            final SDKManager sdkClient = SDKManager.init(context.getApplicationContext());
            onExtrasReceived(sdkClient.getApplicationConfiguration());

        } catch (LanriLorSDKException e)
        {
            Log.e("LanriLorSDK", "LanriLorSDK exception getting app configuration", e);
        }
    }

    private void uploadAppLogs(Context context, int duration, int loglevel)
    {
        try {
            final SDKManager sdkClient = SDKManager.init(getApplicationContext());
            Log.d("LanriLorSDK", "Uploading Application Logs");
            // Collects and uploads the logs at hand right away
            sdkClient.uploadApplicationLogs();
            // A period other than 0 also collects logs for the requested period
            if (duration != 0) {
                SDKLogManager.INSTANCE.startTimedLogging(context, duration, loglevel + 1, true);
            }
        }catch (LanriLorSDKException e)
        {
            Log.e("LanriLorSDK", "Error:", e);
        }
    }

    /**
     * Start service by calling startService(Intent).
     *
     * @param context
     *         the context to use for intent creation
     * @param intent
     *         the intent to start a service with
     * @param className
     *         the name of the class to start a service from
     */
    static void startServiceForClass(Context context, Intent intent, String className)
    {
        intent.setClassName(context, className);
        context.startService(intent);
    }

    /**
     * Profile status receiving
     *
     * @param appContext
     *            context of sdk app
     * @param status
     *            status of the profile
     */
    protected abstract void onProfileStatus(Context appContext, AnchorAppStatus status);

    /**
     * App configuration info
     *
     * @param appContext
     *            context of sdk app
     * @param profileId
     *            id of the application profile
     * @param profileInfo
     *            app configuration
     */
    protected abstract void onProfileInfo(Context appContext, String profileId, ApplicationProfile profileInfo);

    /**
     * When an anchor app gets upgraded, this method will be called
     *
     * @param appContext
     *            context of sdk app
     * @param upgrade
     *            whether upgrade does not disrupt sdk enrollment data
     */
    protected abstract void onAnchorAppUpgraded(Context appContext, boolean upgrade);

    protected void onOgUpdateStatus(Context appContext) {}

    /**
     * Method triggered by intent service when the application configuration changes.
     *
     * @param extras
     *            Bundle object containing the application configuration
     */
    protected abstract void onExtrasReceived(Bundle extras);

    /**
     * Method call intent service when an clear instruction received from the
     * anchor app
     *
     * @param context
     *            Context of sdk App
     */
    protected abstract void onClearAppData(Context context);

    /**
     * Method call intent serve when an AnchorApp sends Auto Enrollment Finished broadCast
     *
     * @param status
     *            Auto Enrollment Status
     */
    protected void onAutoEnrollmentFinished(int status) {}



    /**
     * Method call intent serve when an enrollment complete message is received
     */
    protected void onEnrollmentComplete(final Context appContext, final String sourcePackageName) {

    }

    protected void onProfileBroadcast(final Context appContext, final String groupType, final String groupUUID, final boolean groupStatus){}

}
