package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.lanrilor.browser.LanriLorSDKIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanriLorSDKBaseIntentServiceTest {

    @After
    public void tearDown() {
        SDKManager.deinit();
    }

    @Test
    public void anAgentClearWhoseTokenNoAgentVouchesForLeavesTheEnrolment() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("awSdkEnrolledAnchorAppPkgName", "com.lanrilor.androidagent").commit();

        Robolectric.buildIntentService(LanriLorSDKIntentService.class, new Intent()
                .putExtra("message_type", "clear_app_data").putExtra("need_clear_appdata", true)
                .putExtra("message_token", "forged")).create().handleIntent();
        // the sender can't vouch for itself by calling its clear a local one
        Robolectric.buildIntentService(LanriLorSDKIntentService.class, new Intent()
                .putExtra("message_type", "clear_app_data").putExtra("need_clear_appdata", true)
                .putExtra("is_local_broadcast", true)).create().handleIntent();

        assertEquals("com.lanrilor.androidagent", prefs.getString("awSdkEnrolledAnchorAppPkgName", null));
    }
}
