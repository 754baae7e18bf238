package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.anchor.events.AnchorHostListener;
import app.anchor.events.AnchorHostProvider;
import app.logs3.OgGroup;
import app.logs3.OgUpdate;
import app.anchor.events.FreshWorkManager;

/**
 * Anchor-app broadcasts go through AbstractSDKBroadcastReceiver into the event workers, which hand
 * each event to the application's host listener (the Application is the AnchorHostProvider, as
 * the program's SdkApplication is).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkBroadcastEventsTest.HostApp.class)
public class SdkBroadcastEventsTest {

    public static class HostApp extends Application implements AnchorHostProvider {
        final List<String> events = new ArrayList<>();

        @Override
        public AnchorHostListener getHostListener() {
            return new AnchorHostListener() {
                @Override public void onBundleReceived(Bundle bundle, Context context) { events.add("bundle"); }
                @Override public void onEnrollmentComplete(Context context, String from) { events.add("enrolled from " + from); }
                @Override public void onOgUpdate(Context context, OgUpdate ogUpdate) { events.add("og"); }
                @Override public void onClearRequested(Context context, ClearReasonCode reason) { events.add("clear " + reason); }
                @Override public void onStateChanged(Context context, boolean upgraded) { events.add("upgraded " + upgraded); }
                @Override public void onAnchorAppStart(Context context) { events.add("start"); }
                @Override public void onGroupChanged(Context context, String url, OgGroup group) { events.add("group"); }
                @Override public void onProfileReady(Context context, String type, String uuid, boolean status) {
                    events.add("profile " + type + " " + uuid + " " + status);
                }
            };
        }
    }

    private HostApp app;
    private final List<Intent> unhandled = new ArrayList<>();
    private final AbstractSDKBroadcastReceiver receiver = new AbstractSDKBroadcastReceiver() {
        @Override
        public void handleUnhandledEvent(Intent intent) {
            unhandled.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = (HostApp) RuntimeEnvironment.getApplication();
        FreshWorkManager.start(app);
    }

    @After
    public void tearDown() {
        SDKManager.deinit();
    }

    /** Lets every enqueued event worker finish. */
    private void runWork() throws Exception {
        WorkQuery pending = WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED);
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (WorkManager.getInstance(app).getWorkInfos(pending).get().isEmpty()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("event work did not finish");
    }

    @Test
    public void agentEnrolmentNoticeReachesTheHostAsEnrolmentComplete() throws Exception {
        // through the receiver the manifest declares
        app.sendBroadcast(new Intent("com.lanrilor.enrollment.NOTIFYENROLLCOMPLETE"));
        runWork();
        assertEquals(List.of("enrolled from com.lanrilor.androidagent"), app.events);
    }

    @Test
    public void profileGroupBroadcastHandsTheGroupToTheHost() throws Exception {
        receiver.onReceive(app, new Intent("com.lanrilor.sdk.PROFILE_BROADCAST_ACTION")
                .putExtra("message_type", "profile_broadcast").putExtra("profileGroupType", "RestrictionsV2")
                .putExtra("profileGroupUUID", "0b6c").putExtra("profileGroupStatus", true));
        runWork();
        assertEquals(List.of("profile RestrictionsV2 0b6c true"), app.events);
    }

    @Test
    public void uninstalledWorkspaceAnchorClearsTheAppAndEndsTheBinding() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("awSdkEnrolledAnchorAppPkgName", "com.lanrilor.workspace").commit();

        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.lanrilor.workspace")));
        runWork();

        assertTrue(app.events.toString(), app.events.contains("upgraded false"));
        assertTrue(app.events.toString(), app.events.contains("clear ANCHOR_APP_UN_INSTALLED"));
        assertEquals(2, app.events.size());
        assertEquals("", prefs.getString("awSdkEnrolledAnchorAppPkgName", null));
    }

    @Test
    public void clearBroadcastFromOutsideIsDroppedWhileNoAgentVouchesForItsToken() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("awSdkEnrolledAnchorAppPkgName", "com.lanrilor.androidagent").commit();

        receiver.onReceive(app, new Intent("com.lanrilor.sdk.BROADCAST").putExtra("message_type", "clear_app_data")
                .putExtra("is_local_broadcast", true).putExtra("need_clear_appdata", true).putExtra("message_token", "t"));
        runWork();

        assertTrue(app.events.isEmpty());
        assertEquals("com.lanrilor.androidagent", prefs.getString("awSdkEnrolledAnchorAppPkgName", null));
    }

    @Test
    public void unknownOrForeignEventsAreLeftToTheApplication() throws Exception {
        receiver.onReceive(app, new Intent("com.lanrilor.sdk.BROADCAST").putExtra("message_type", "Anchor_App_Status"));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.other")));
        runWork();

        assertEquals(1, unhandled.size());
        assertTrue(app.events.isEmpty());
    }

    @Test
    public void agentBackedEventsEndWithoutRetryWhileNoAgentAnswers() throws Exception {
        receiver.onReceive(app, new Intent("com.lanrilor.sdk.BROADCAST").putExtra("message_type", "sdk_profile_broadcast"));
        receiver.onReceive(app, new Intent("com.lanrilor.sdk.BROADCAST").putExtra("message_type", "app_config_changed"));
        runWork();

        assertEquals(2, WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.SUCCEEDED)).get().size());
        assertTrue(app.events.isEmpty());
    }
}
