/*
 * Reacts to desktop-mode enter and exit broadcasts by reworking the activity currently in front,
 * taken from the application object. When that activity is a BaseActivity, it calls
 * AppConfig.onDesktopModeChanged, and on entering it also relaunches the launch intent after a
 * delay. A toast reports the new mode even when no BaseActivity is in front, including a null one.
 */
package com.lanrilor.browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanrilor.browser.ui.BaseActivity;

import app.browser.controller.AppConfig;
import app.browser.util2.LogTagBuilder;
import app.util.Logger2;

public class DesktopModeReceiver extends BroadcastReceiver {

    private static final String TAG = LogTagBuilder.tagFor( "DesktopModeReceiver");


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        Activity currentActivity  = LanriLorBrowserApp.getInstance().getCurrentActivity();

        if("android.app.action.ENTER_KNOX_DESKTOP_MODE".equals(action)){
            // A non-browser screen is finished before the config change and then replaced by the
            // launch intent, while a browser activity stays alive and only has the relaunch
            // started on top.
            if(currentActivity instanceof BaseActivity  && !(currentActivity instanceof BaseBrowserActivity)){
                currentActivity.finish();
                AppConfig.getInstance().onDesktopModeChanged();
                startActivityOnDex(currentActivity);
            }else if(currentActivity instanceof BaseBrowserActivity) {
                AppConfig.getInstance().onDesktopModeChanged();
                startActivityOnDex(currentActivity);
            }
            Toast.makeText(context, R.string.dex_mode_on, Toast.LENGTH_LONG).show();
        } else if("android.app.action.EXIT_KNOX_DESKTOP_MODE".equals(action)){
            // Nothing is relaunched on exit: a non-browser screen is finished, and a browser
            // activity is left running.
            if(currentActivity instanceof BaseActivity && !(currentActivity instanceof BaseBrowserActivity) ){
                currentActivity.finish();
                AppConfig.getInstance().onDesktopModeChanged();
            }else if(currentActivity instanceof BaseBrowserActivity) {
                AppConfig.getInstance().onDesktopModeChanged();
            }
            Toast.makeText(context, R.string.dex_mode_off, Toast.LENGTH_LONG).show();
        }
    }

    private void startActivityOnDex(Activity currentActivity) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            // The start waits 50 ms on the main looper and uses the passed activity, which may
            // already be finishing. The catch covers only posting the task, not the delayed start.
            handler.postDelayed(() -> {
                        Intent intent = LanriLorBrowserApp.getInstance().getLaunchIntent();
                        currentActivity.startActivity(intent);
                    }, 50);
        } catch (Exception e) {
            Logger2.error(TAG,"Error while startActivityOnDex:",e);
        }
    }
}
