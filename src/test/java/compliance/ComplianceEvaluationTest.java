package compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanrilor.core.compliance.ComplianceAction;
import com.lanrilor.core.compliance.ComplianceException;
import com.lanrilor.core.compliance.ComplianceTaskResult;
import com.lanrilor.core.compliance.ComplianceViolationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ComplianceEvaluationTest {

    private final LifecycleSource foreground = new LifecycleSource() {
        public boolean isInForeground() { return true; }
        public long getForegroundDuration() { return System.currentTimeMillis(); }
    };

    @Before
    public void setUp() {
        InactiveComplianceScheduler scheduler = new InactiveComplianceScheduler() {
            public void cancelCheck() { }
            public void scheduleCheck(long timeout, TimeUnit timeUnit) { }
        };
        ComplianceManager.INSTANCE.initialize(RuntimeEnvironment.getApplication(),
                new ComplianceConfig.Builder().setDelegate(scheduler).build());
    }

    private static String osPolicy(String name, String operator, String version) {
        return "{\"policy_uuid\":\"" + name + "\",\"last_updated_on\":\"2026-01-01T00:00:00Z\",\"name\":\"" + name + "\","
                + "\"rule_set\":{\"rule_set_type\":\"ALL\",\"rules\":[{\"rule_uuid\":\"r\",\"rule_type\":\"DeviceOsVersionSdk\","
                + "\"operator_type\":\"" + operator + "\",\"rule_values\":[{\"name\":\"DeviceOperatingSystem\",\"value\":\"" + version + "\"}]}]},"
                + "\"action_sets\":[{\"action_set_uuid\":\"s\",\"actions\":[{\"action_uuid\":\"a\",\"action_type\":\"BlockSdkApplication\"}]}]}";
    }

    @Test
    public void consolePoliciesAreEvaluatedOnTheDeviceAndTheViolationCarriesItsAction() throws Exception {
        List<ComplianceTaskResult> notified = new ArrayList<>();
        ComplianceResultsListener listener = notified::addAll;
        ComplianceManager.INSTANCE.addListener(listener);
        // The rule names the violating condition: the device (Android 15) is below 99, not below 1.
        ComplianceManager.INSTANCE.applyPolicies("{\"policies\":[" + osPolicy("TooOld", "LESS_THAN", "99.0") + ","
                + osPolicy("Recent", "LESS_THAN", "1.0") + "]}", foreground, false);
        for (int i = 0; i < 100 && notified.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, notified.size());
        List<ComplianceTaskResult> blocked = ComplianceResultStore.INSTANCE.getNonCompliantResults(ComplianceAction.BLOCK);
        assertEquals(1, blocked.size());
        assertEquals("TooOld", blocked.get(0).getComplianceTaskName());

        // The violation's screen: the block intent opens ComplianceViolationActivity listing it.
        Intent intent = ComplianceViolationActivity.resolveIntent();
        assertEquals("com.lanrilor.compliance.ACTION_UI_BLOCK", intent.getAction());
        ComplianceViolationActivity screen = Robolectric.buildActivity(ComplianceViolationActivity.class, intent).setup().get();
        TextView subtitle = screen.findViewById(AppSettings.subtitleId);
        assertTrue(subtitle.getText().toString().startsWith("1. "));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void payloadThatDoesNotMatchTheModelIsRefused() {
        try {
            ComplianceManager.INSTANCE.applyPolicies("{\"policies\":[{\"name\":\"x\"}]}", foreground, false);
            fail();
        } catch (Exception expected) {
            assertTrue(expected instanceof ComplianceException);
        }
    }
}
