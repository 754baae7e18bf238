package com.lanrilor.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.lanrilor.browser.BrowserAnchorListener;
import com.lanrilor.log.SDKLogManager;
import com.lanrilor.sdk.AbstractSDKBroadcastReceiver;
import com.lanrilor.sdk.LanriLorSDKService;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.anchor.events.AnchorHostListener;
import app.anchor.events.AnchorHostProvider;
import app.logging2.LevelLogFilter;
import app.logging2.LogProviderHolder;
import app.logging2.PrefsLogRequest;
import app.logs3.OgGroup;
import app.logs3.OgUpdate;
import app.util.Logger2;
import app.anchor.events.FreshWorkManager;

/**
 * The anchor-event workers that ask the device-management agent, scheduled by the SDK broadcast
 * receiver through WorkManager. No agent app runs here: SDKManager is handed an in-process agent
 * service (what its binding would give) that answers with what each test puts in and records the
 * calls it gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AgentEventWorkersTest.HostApp.class)
public class AgentEventWorkersTest {

    /** The application as the host provider, the way the program's SdkApplication is. */
    public static class HostApp extends Application implements AnchorHostProvider {
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());
        AnchorHostListener listener = new AnchorHostListener() {
            @Override public void onBundleReceived(Bundle bundle, Context context) { events.add(bundle); }
            @Override public void onOgUpdate(Context context, OgUpdate ogUpdate) { events.add("og update " + ogUpdate); }
            @Override public void onClearRequested(Context context, ClearReasonCode reason) { events.add("clear " + reason); }
            @Override public void onStateChanged(Context context, boolean upgraded) { events.add("upgraded " + upgraded); }
            @Override public void onAnchorAppStart(Context context) { events.add("anchor start"); }
            @Override public void onGroupChanged(Context context, String url, OgGroup group) { events.add("group " + url); }
            @Override public void onLogRequest(PrefsLogRequest request) { events.add(request); }
            @Override public void onHostCheckOut(Context context) { events.add("host check-out"); }
            @Override public void onAnchorAppCheckOut(Context context) { events.add("anchor check-out"); }
            @Override public void onAutoEnrollmentStatus(int status) { events.add("auto enrolment " + status); }
            @Override public void onProfileReady(Context context, String type, String uuid, boolean status) {
                events.add("profile " + type + " " + status);
            }
        };

        @Override
        public AnchorHostListener getHostListener() {
            return listener;
        }
    }

    private final Map<String, Object> answers = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> uploadedLogs = Collections.synchronizedList(new ArrayList<>());

    /** The agent's SDK service in this process: answers from {@link #answers}, reads each log file handed to it. */
    private LanriLorSDKService agent() {
        return (LanriLorSDKService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{LanriLorSDKService.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("uploadApplicationLogs")) {
                        try (FileInputStream in = new FileInputStream(((ParcelFileDescriptor) args[0]).getFileDescriptor())) {
                            uploadedLogs.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                    if (answers.containsKey(method.getName())) return answers.get(method.getName());
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 1; // SDK_RES_SUCCESS
                    if (type == boolean.class) return true;
                    return null;
                });
    }

    private HostApp app;
    private final AbstractSDKBroadcastReceiver receiver = new AbstractSDKBroadcastReceiver();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Object logTarget;
    private Object logProvider;

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void setUp() throws Exception {
        app = (HostApp) RuntimeEnvironment.getApplication();
        FreshWorkManager.start(app);
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        logTarget = field(Logger2.class, "logTarget").get(null);
        logProvider = field(LogProviderHolder.class, "provider").get(null);
        SDKManager.init(app, agent());
    }

    /** SDKManager.init(context) in the workers sets up the SDK log pipeline (process-wide): undo it. */
    @After
    public void tearDown() throws Exception {
        SDKManager.deinit();
        if (SDKLogManager.INSTANCE.isLoggerReady()) SDKLogManager.INSTANCE.getDefaultLogPipeline().getStatus().close();
        for (String name : new String[]{"defaultLogPipeline", "defaultLogRetriever", "customLogProvider", "pipelineJob"}) {
            field(SDKLogManager.class, name).set(null, null);
        }
        field(SDKLogManager.class, "initialized").setBoolean(null, false);
        field(LogProviderHolder.class, "provider").set(null, logProvider);
        field(Class.forName("com.lanrilor.sdk.ProfileUpdateManager"), "instance").set(null, null);
        field(Logger2.class, "logTarget").set(null, logTarget);
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    private void send(Intent extras) {
        receiver.onReceive(app, extras.setAction("com.lanrilor.sdk.BROADCAST"));
    }

    private void send(String type) {
        send(new Intent().putExtra("message_type", type));
    }

    private final java.util.Set<java.util.UUID> seen = new java.util.HashSet<>();

    /** Lets every enqueued event worker finish; gives the final state of the workers run since the last call, by class name. */
    private Map<String, WorkInfo.State> runWork() throws Exception {
        WorkQuery pending = WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED);
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> running = new ArrayList<>(WorkManager.getInstance(app).getWorkInfos(pending).get());
            // the timed log collection's end waits for its period
            running.removeIf(info -> info.getTags().contains("com.lanrilor.log.CancelLogCollection"));
            if (running.isEmpty()) {
                Map<String, WorkInfo.State> states = new HashMap<>();
                for (WorkInfo info : WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.values())).get()) {
                    if (!seen.add(info.getId())) continue;
                    for (String tag : info.getTags()) states.put(tag.substring(tag.lastIndexOf('.') + 1), info.getState());
                }
                return states;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("event work did not finish");
    }

    @Test
    public void configurationChangeHandsTheAgentsAppConfigurationToTheHost() throws Exception {
        Bundle config = new Bundle();
        config.putString("HomePage", "https://localhost/");
        answers.put("getApplicationConfiguration", config);

        send("app_config_changed");

        assertEquals(WorkInfo.State.SUCCEEDED, runWork().get("AppConfigurationChangeEventWorker"));
        assertEquals(1, app.events.size());
        assertEquals("https://localhost/", ((Bundle) app.events.get(0)).getString("HomePage"));
    }

    @Test
    public void applicationProfileEventFetchesTheProfileForTheBrowsersListenerOnlyWithAProfileId() throws Exception {
        app.listener = new BrowserAnchorListener();
        answers.put("getApplicationProfile", "{}");

        send("application_profile");
        assertEquals(WorkInfo.State.SUCCEEDED, runWork().get("AppProfileReceivedEventWorker"));
        assertFalse(calls.contains("getApplicationProfile"));

        send(new Intent().putExtra("message_type", "application_profile").putExtra("profile_id", "7f3a"));
        assertEquals(WorkInfo.State.SUCCEEDED, runWork().get("AppProfileReceivedEventWorker"));
        assertTrue(calls.contains("getApplicationProfile"));
    }

    @Test
    public void disabledLoggingProfileSetsTheFixedLogLevelAndTellsTheHost() throws Exception {
        answers.put("getLoggingSettings", "{\"enabled\":false,\"logLevel\":3}");

        send(new Intent().putExtra("message_type", "profile_broadcast").putExtra("profileGroupType", "LoggingSettingsV2")
                .putExtra("profileGroupUUID", "9c1e").putExtra("profileGroupStatus", true));

        assertEquals(WorkInfo.State.SUCCEEDED, runWork().get("SDKProfileEventWorker"));
        // SDKManager.init's own logging set-up gives 4 for a disabled profile; the profile event gives 7
        assertEquals(7, ((LevelLogFilter) SDKLogManager.INSTANCE.getDefaultLogPipeline().getFilter()).getMinLevel());
        assertEquals(List.of("profile LoggingSettingsV2 true"), app.events);
    }

    @Test
    public void sdkProfileUpdatesRegisterWithTheAgentOnceAndFetchTheProfileEachTime() throws Exception {
        answers.put("getSdkProfileJsonString", "{\"settings\":[{\"key\":\"AllowCopyPaste\",\"values\":[\"false\"]}]}");

        send("sdk_profile_broadcast");
        assertEquals(WorkInfo.State.SUCCEEDED, runWork().get("UpdateSDKProfileEventWorker"));
        send("sdk_profile_broadcast");
        runWork();

        assertEquals(1, Collections.frequency(calls, "registerSdkProfileUpdateListener"));
        // loaded once when the profile manager comes up, then checked on each update event
        assertEquals(3, Collections.frequency(calls, "getSdkProfileJsonString"));
    }

    @Test
    public void statusEventFailsWhileTheAgentHasNoStatusAndReachesTheHostOnceItHasOne() throws Exception {
        send("anchor_app_status");
        assertEquals(WorkInfo.State.FAILED, runWork().get("AnchorAppStatusEventWorker"));
        assertTrue(app.events.isEmpty());

        answers.put("getAnchorAppStatus", "{\"status\":0}");
        send("anchor_app_status");
        runWork();
        assertEquals(List.of("og update null"), app.events);
    }

    @Test
    public void shortLogRequestHandsTheCollectedLogToTheAgentAndTheRequestToTheHost() throws Exception {
        send(new Intent().putExtra("message_type", "req_app_logs").putExtra("log_period", 10).putExtra("log_level", 2));

        assertEquals(WorkInfo.State.SUCCEEDED, runWork().get("AnchorAppLogEventWorker"));
        for (int i = 0; i < 250 && uploadedLogs.isEmpty(); i++) Thread.sleep(20);
        assertTrue(calls.contains("sendAppDataForDiagnosticLog"));
        // the collected file: its header (the log lines are written on background threads, so which are in it varies)
        assertTrue(uploadedLogs.toString(), uploadedLogs.get(0).contains("WS1 LOGS") && uploadedLogs.get(0).contains("25.08.0.2131"));
        PrefsLogRequest request = (PrefsLogRequest) app.events.get(0);
        assertEquals(10, request.getDuration());
        assertEquals(3, request.getLevel());
    }

    @Test
    public void longLogRequestStartsTimedCollectionAtTheRequestedLevel() throws Exception {
        send(new Intent().putExtra("message_type", "req_app_logs").putExtra("log_period", 300).putExtra("log_level", 2));

        assertEquals(WorkInfo.State.SUCCEEDED, runWork().get("AnchorAppLogEventWorker"));
        List<WorkInfo> timed = WorkManager.getInstance(app).getWorkInfosForUniqueWork("TimedLogCollector").get();
        assertEquals(WorkInfo.State.ENQUEUED, timed.get(0).getState());
        assertEquals(3, ((LevelLogFilter) SDKLogManager.INSTANCE.getDefaultLogPipeline().getFilter()).getMinLevel());
        assertEquals(300, ((PrefsLogRequest) app.events.get(0)).getDuration());
    }

    @Test
    public void eventsWithoutAgentCallsReachTheHost() throws Exception {
        send("anchor_app_check_in");
        send("anchor_app_check_out");
        send("og_update_status");
        send("com.lanrilor.intent.action.auto_enrollment_finished");
        runWork();

        assertEquals(4, app.events.size());
        assertTrue(app.events.containsAll(List.of("host check-out", "anchor check-out", "anchor start", "auto enrolment 1")));
        assertTrue(calls.isEmpty());
    }
}
