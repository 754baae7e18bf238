package app.anchor.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.preference.PreferenceManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnchorEventJobRunnerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FreshWorkManager.start(context);
    }

    private WorkInfo.State finalState(WorkRequest request) throws Exception {
        WorkInfo info = null;
        for (int i = 0; i < 100; i++) {
            info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
            if (info != null && info.getState().isFinished()) break;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return info.getState();
    }

    @Test
    public void localClearEventRunsItsWorkerWhichDropsTheEnrolledAnchorApp() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("awSdkEnrolledAnchorAppPkgName", "com.example.anchor")
                .putString("awSdkEnrolledAnchorAppPkgNameVersion", "1.0").commit();

        Intent intent = new Intent().putExtra("message_type", "clear_app_data")
                .putExtra("is_local_broadcast", true).putExtra("need_clear_appdata", true)
                .putExtra("clear_app_request_code", ClearReasonCode.ANCHOR_APP);
        WorkRequest request = AnchorEventJobRunner.runJob(context, intent);

        assertEquals("com.lanrilor.event.ClearEventWorker", request.getWorkSpec().workerClassName);
        assertEquals(WorkInfo.State.SUCCEEDED, finalState(request));
        assertEquals("", prefs.getString("awSdkEnrolledAnchorAppPkgName", null));
        assertEquals("", prefs.getString("awSdkEnrolledAnchorAppPkgNameVersion", null));
        // Its notification channel carries the wipe channel name from th.R.
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals(context.getString(th.R.string.awsdk_wipe_notification_channel_name),
                notifications.getNotificationChannels().get(0).getName().toString());
    }

    @Test
    public void clearEventWithoutTheClearFlagLeavesTheEnrolmentAndUnknownEventsAreNotScheduled() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("awSdkEnrolledAnchorAppPkgName", "com.example.anchor").commit();

        WorkRequest request = AnchorEventJobRunner.runJob(context, new Intent()
                .putExtra("message_type", "clear_app_data").putExtra("is_local_broadcast", true));
        assertEquals(WorkInfo.State.SUCCEEDED, finalState(request));
        assertEquals("com.example.anchor", prefs.getString("awSdkEnrolledAnchorAppPkgName", null));

        assertNull(AnchorEventJobRunner.runJob(context, new Intent().putExtra("message_type", "CLEAR_APP_DATA")));
        assertNull(AnchorEventJobRunner.runJob(context, new Intent()));
    }
}
