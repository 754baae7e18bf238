package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerBindingTest {

    @After
    public void tearDown() {
        SDKManager.deinit();
    }

    @Test
    public void anAgentLookAlikeSignedByAnotherKeyIsNeverBound() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo lookAlike = new PackageInfo();
        lookAlike.packageName = "com.lanrilor.androidagent";
        lookAlike.signingInfo = new SigningInfo();
        shadowOf(lookAlike.signingInfo).setSignatures(new Signature[]{new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x01})});
        shadowOf(app.getPackageManager()).installPackage(lookAlike);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("awSdkEnrolledAnchorAppPkgName", "com.lanrilor.androidagent").commit();
        assertEquals(1, SDKManager.getSignatures(app, "com.lanrilor.androidagent").length);

        assertEquals("", SDKManager.getBindingPackageName(app));
        try {
            SDKManager.init(app);
            fail("bound to a package the agent's key did not sign");
        } catch (LanriLorSDKException e) {
            assertEquals(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE, e.getStatus());
        }
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }
}
