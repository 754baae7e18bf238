package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIconHideServiceTest {

    @Test
    public void hideDisablesTheLauncherEntryAndUnhideEnablesTheOneBehindTheWorkspaceAlias() throws Exception {
        AppIconHideService service = Robolectric.buildService(AppIconHideService.class).create().get();
        PackageManager pm = service.getPackageManager();
        String pkg = service.getPackageName();
        ComponentName launcher = new ComponentName(pkg, "com.lanrilor.browser.MainActivity");
        ComponentName alias = new ComponentName(pkg, "com.lanrilor.browser.MainActivity_WS");
        shadowOf(pm).addActivityIfNotPresent(alias);
        IntentFilter workspace = new IntentFilter("android.intent.action.WORKSPACE_MAIN");
        workspace.addCategory("android.intent.category.WORKSPACE_LAUNCHER");
        shadowOf(pm).addIntentFilterForActivity(alias, workspace);

        service.onHandleWork(new Intent("com.example.other.HIDE_ICON"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(launcher));

        service.onHandleWork(new Intent(pkg + ".hide_icon"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));

        service.onHandleWork(new Intent(pkg + ".UNHIDE_ICON"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcher));
    }
}
