package com.bradaria.websdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.GeolocationPermissions;

import com.bradaria.websdk.dialogcontroller.DialogManagerImpl;
import com.bradaria.websdk.permissions.BrowserSdkPermissions;
import com.bradaria.websdk.webview.webchromeclienthandlers.defaults.DefaultWebChromeClientHandlersCreator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GeolocationPromptTest {

    private final List<String> seen = new ArrayList<>();

    @Test
    public void pageLocationRequestAsksTheUserThenTheAppPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManagerImpl dialogs = new DialogManagerImpl(true, new androidx.lifecycle.LifecycleRegistry(() -> null));
        BrowserSdkPermissions permissions = (type, callback) -> {
            seen.add("asked " + type);
            callback.permissionGranted(true);
        };
        BrowserSDKWebChromeClient client = new BrowserSDKWebChromeClient(activity, dialogs, permissions,
                new DefaultWebChromeClientHandlersCreator(activity, dialogs, permissions));
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> seen.add(origin + " " + allow + " " + retain);

        client.onGeolocationPermissionsShowPrompt("https://maps.example.com", callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("https://maps.example.com"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("asked " + Manifest.permission.ACCESS_FINE_LOCATION, "https://maps.example.com true false"), seen);

        seen.clear();
        client.onGeolocationPermissionsShowPrompt("https://track.example.com", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("https://track.example.com false false"), seen);
    }
}
