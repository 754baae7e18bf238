package compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.compliance.OfflineAccessTask;

import com.lanrilor.core.compliance.ComplianceAction;
import com.lanrilor.core.compliance.ComplianceStatus;
import com.lanrilor.core.compliance.ComplianceTaskResult;
import com.lanrilor.core.compliance.ComplianceViolationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityRecheckTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private long lastSync = 5L;

    private final OfflineAccessTask.OfflinePolicy offlineNotAllowed = new OfflineAccessTask.OfflinePolicy() {
        public long getLastSync() { return lastSync; }
        public long getLimit() { return TimeUnit.HOURS.toMillis(1); }
        public boolean isAllowed() { return false; }
        public void setLastSync(long value) { lastSync = value; }
    };

    private void setConnected(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private ComplianceTaskResult awaitResult(ComplianceStatus status) throws InterruptedException {
        ComplianceTaskResult result = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = ComplianceResultStore.INSTANCE.getTaskResultByName("OfflineAccessTask");
            if (result != null && result.getStatus() == status) break;
            Thread.sleep(50);
        }
        return result;
    }

    @After
    public void tearDown() {
        ComplianceManager.INSTANCE.clearAll();
    }

    @Test
    public void connectivityBroadcastRechecksOfflineAccess() throws Exception {
        ComplianceManager.INSTANCE.initialize(context, new ComplianceConfig.Builder().setDelegate(new InactiveComplianceScheduler() {
            public void cancelCheck() { }
            public void scheduleCheck(long timeout, TimeUnit timeUnit) { }
        }).build());
        ComplianceManager.INSTANCE.clearAll();
        LifecycleSource foreground = new LifecycleSource() {
            public boolean isInForeground() { return true; }
            public long getForegroundDuration() { return System.currentTimeMillis(); }
        };
        setConnected(true);
        ComplianceManager.INSTANCE.runTask(OfflineAccessTask.withPolicy(offlineNotAllowed), foreground);
        assertEquals(ComplianceStatus.COMPLIANT, awaitResult(ComplianceStatus.COMPLIANT).getStatus());
        assertEquals(0L, lastSync);

        // The device goes offline: the connectivity broadcast alone runs the check again.
        setConnected(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ComplianceTaskResult offline = awaitResult(ComplianceStatus.NON_COMPLIANT);
        assertEquals(ComplianceStatus.NON_COMPLIANT, offline.getStatus());
        assertEquals(ComplianceAction.BLOCK, offline.getFailureAction());
        assertTrue(ComplianceResultStore.INSTANCE.getNonCompliantResults(ComplianceAction.BLOCK).contains(offline));
        ComplianceViolationActivity screen = Robolectric.buildActivity(ComplianceViolationActivity.class,
                ComplianceViolationActivity.resolveIntent()).setup().get();
        assertFalse(screen.isFinishing());

        setConnected(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Back online: the task's new result replaces the violation, so the block screen closes.
        assertEquals(ComplianceStatus.COMPLIANT, awaitResult(ComplianceStatus.COMPLIANT).getStatus());
        assertFalse(ComplianceResultStore.INSTANCE.getNonCompliantResults(ComplianceAction.BLOCK).contains(offline));
        assertTrue(screen.isFinishing());
    }
}
