package compliance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrilor.core.compliance.ComplianceStatus;
import com.lanrilor.core.compliance.ComplianceTaskResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RuleSetCombinationTest {

    private static String rule(String type, String version) {
        return "{\"rule_uuid\":\"" + version + "\",\"rule_type\":\"" + type + "\",\"operator_type\":\"LESS_THAN\","
                + "\"rule_values\":[{\"name\":\"DeviceOperatingSystem\",\"value\":\"" + version + "\"}]}";
    }

    private static String policy(String name, String combination, String rules) {
        return "{\"policy_uuid\":\"" + name + "\",\"last_updated_on\":\"2026-01-01T00:00:00Z\",\"name\":\"" + name + "\","
                + "\"rule_set\":{\"rule_set_type\":\"" + combination + "\",\"rules\":[" + rules + "]},"
                + "\"action_sets\":[{\"action_set_uuid\":\"s\",\"actions\":[{\"action_uuid\":\"a\",\"action_type\":\"BlockSdkApplication\"}]}]}";
    }

    @After
    public void tearDown() {
        ComplianceManager.INSTANCE.clearAll();
    }

    @Test
    public void anyViolatedRuleFailsAnAnySetButAnAllSetNeedsEveryRuleViolated() throws Exception {
        ComplianceManager.INSTANCE.initialize(RuntimeEnvironment.getApplication(), new ComplianceConfig.Builder()
                .setDelegate(new InactiveComplianceScheduler() {
                    public void cancelCheck() { }
                    public void scheduleCheck(long timeout, TimeUnit timeUnit) { }
                }).build());
        // On the Android 15 device "below 99" is violated and "below 1" is not.
        String mixed = rule("DeviceOsVersionSdk", "99.0") + "," + rule("DeviceOsVersionSdk", "1.0");
        ComplianceManager.INSTANCE.applyPolicies("{\"policies\":[" + policy("AnySet", "ANY", mixed) + ","
                + policy("AllSet", "ALL", mixed) + "," + policy("OnlyUnknownRule", "ALL", rule("NoSuchRuleSdk", "1.0")) + "]}",
                new LifecycleSource() {
                    public boolean isInForeground() { return true; }
                    public long getForegroundDuration() { return 0; }
                }, false);
        for (int i = 0; i < 100 && ComplianceResultStore.INSTANCE.getTaskResultByName("OnlyUnknownRule") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ComplianceStatus.NON_COMPLIANT, status("AnySet"));
        assertEquals(ComplianceStatus.COMPLIANT, status("AllSet"));
        assertEquals(ComplianceStatus.UNKNOWN, status("OnlyUnknownRule"));
    }

    private static ComplianceStatus status(String name) {
        ComplianceTaskResult result = ComplianceResultStore.INSTANCE.getTaskResultByName(name);
        return result.getStatus();
    }
}
