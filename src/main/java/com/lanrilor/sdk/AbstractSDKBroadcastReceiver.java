package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import app.anchor.events.AnchorEventJobRunner;
import app.util.Logger2;

import java.util.List;

public class AbstractSDKBroadcastReceiver extends BroadcastReceiver {

    /**
     * Points the intent at the SDK intent service and marks it for clearing app data.
     */
    public static void prepareClearAppData(Context context, Intent intent) {
        Logger2.debug("LanriLorSDK", "sending intent to service to clear app data");
        String intentServiceName = buildIntentServiceName(context);
        intent.setClassName(context, intentServiceName);
        intent.putExtra("need_clear_appdata", true);
    }

    private String getIntentServiceName(Context context) {
        return buildIntentServiceName(context);
    }

    private static final String buildIntentServiceName(Context context) {
        String packageName = context.getPackageName();
        return packageName + ".LanriLorSDKIntentService";
    }

    private static final String getBroadcastAction(Context context) {
        return context.getPackageName() + ".airwatchsdk.BROADCAST";
    }

    private void handlePackageRemoved(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = intent.getData().getSchemeSpecificPart();
        if(Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action) && SDKManager.isEnrolledAnchorAppPackage(context, packageName)) {
            sendAnchorAppUpgraded(context, false);
            if(packageName.equalsIgnoreCase("com.lanrilor.workspace") || packageName.equalsIgnoreCase("com.lanrilor.vmworkspace")){
                String appPackageName = context.getPackageName();
                List<ResolveInfo> hiddenApps = AppIconHideService.getWorkspaceActivities(context, appPackageName);
                for (ResolveInfo hiddenApp : hiddenApps) {
                    String launchActivityName = hiddenApp.activityInfo.name.replace("_WS", "");
                    context.getPackageManager().setComponentEnabledSetting(new ComponentName(appPackageName, launchActivityName),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
                Intent localIntent = new Intent();
                localIntent.putExtra("message_type", "clear_app_data");
                localIntent.putExtra("need_clear_appdata", true);
                localIntent.putExtra("is_local_broadcast", true);
                localIntent.putExtra("clear_app_request_code", ClearReasonCode.ANCHOR_APP_UN_INSTALLED);
                Logger2.notice("LanriLorSDK", "Perform Clear App Data due to anchor app uninstallation");
                AnchorEventJobRunner.runJob(context, localIntent);
            }
        }
    }

    private boolean isSdkBroadcastAction(Context context, String action) {
        boolean isSdkAction = action.equals(getBroadcastAction(context));
        isSdkAction = isSdkAction || action.equals("com.lanrilor.sdk.PROFILE_BROADCAST_ACTION");
        isSdkAction = isSdkAction || action.equals("com.lanrilor.sdk.BROADCAST");
        return isSdkAction;
    }

    private void sendAnchorAppUpgraded(Context context, boolean status) {
        Intent localIntent = new Intent("com.lanrilor.sdk.INTENT_ANCHORAPP_UPGRADED");
        localIntent.putExtra("message_type", "anchor_app_upgraded");
        localIntent.putExtra("is_anchorapp_upgrade", status);
        AnchorEventJobRunner.runJob(context, localIntent);
    }

    public static void refreshAndNotifyUpgrade(Context context) {
        Thread thread = new Thread(() -> {
            try {
                SDKManager.refreshBinding(context);
                Intent localIntent = new Intent("com.lanrilor.sdk.INTENT_ANCHORAPP_UPGRADED");
                localIntent.putExtra("message_type", "anchor_app_upgraded");
                localIntent.putExtra("is_anchorapp_upgrade", true);
                AnchorEventJobRunner.runJob(context, localIntent);
            } catch (LanriLorSDKException e) {
                Logger2.error("LanriLorSDK", "Login: error retrieving the data; " + e.getMessage());
            }
        });
        thread.start();
    }

    /*
    Called when an SDK broadcast was not handled by the job runner.
    Applications can extend this class to handle such events themselves.
     */
    public void handleUnhandledEvent(Intent intent) {
        Logger2.debug("LanriLorSDK", "Unable to recognise the event, delegated to application " + intent);
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.lanrilor.enrollment.NOTIFYENROLLCOMPLETE".equals(action)) {
            intent.putExtra("message_type", "enrollment_complete");
            intent.putExtra("broadcast_from", "com.lanrilor.androidagent");
            action = "com.lanrilor.sdk.BROADCAST";
        }

        if (!isSdkBroadcastAction(context, action)) {
            Logger2.info("LanriLorSDK", "Received non sdk broadcast event");
            handlePackageRemoved(context, intent);
            return;
        }
        String intentServiceName = getIntentServiceName(context);

        intent.putExtra("is_local_broadcast", false);
        String messageType = intent.getStringExtra("message_type");
        if("clear_app_data".equals(messageType))//handle clear app data in Intent Service
        {
            Logger2.debug("LanriLorSDK", "Prepare clear app before triggering job");
            prepareClearAppData(context.getApplicationContext(), intent);
        } else if("anchor_app_check_out".equals(messageType)||"anchor_app_check_in".equals(messageType)){
            intent.setClassName(context, intentServiceName);
            Logger2.debug("LanriLorSDK", "Prepare before triggering checkin/checkout");
        }

        if(AnchorEventJobRunner.runJob(context, intent) == null){
            Logger2.info("LanriLorSDK", "Delegate to unhandled event to application");
            handleUnhandledEvent(intent);
        } else {
            Logger2.info("LanriLorSDK", "Delegated broadcast to jobManager");
        }
    }
}
