package com.lanrilor.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class AppIconHideService extends AWJobIntentService {


    public static List getLauncherActivities(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
        if (appsList != null) {
            return appsList;
        }
        return new ArrayList<>();
    }


    public static List getWorkspaceActivities(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.WORKSPACE_MAIN", null);
        intent.addCategory("android.intent.category.WORKSPACE_LAUNCHER");
        intent.setPackage(packageName);
        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
        if (appsList != null) {
            return appsList;
        }
        return new ArrayList<>();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void handleIntent(Intent intent) {
        String packageName = getApplicationContext().getPackageName();
        String hideIconAction = packageName + ".HIDE_ICON";
        String unhideIconAction = packageName + ".UNHIDE_ICON";
        if(intent != null)
        {
            if(intent.getAction().equalsIgnoreCase(unhideIconAction))
            {
                List<ResolveInfo> hiddenApps = getWorkspaceActivities(getApplicationContext(), packageName);
                for (ResolveInfo hiddenApp : hiddenApps) {
                    String launchActivityName = hiddenApp.activityInfo.name.replace("_WS", "");
                    getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, launchActivityName),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }else if(intent.getAction().equalsIgnoreCase(hideIconAction))
            {
                List<ResolveInfo> startActivities = getLauncherActivities(getApplicationContext(), packageName);
                for(ResolveInfo startActivity : startActivities){
                    getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, startActivity.activityInfo.name),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
        }
    }

}
