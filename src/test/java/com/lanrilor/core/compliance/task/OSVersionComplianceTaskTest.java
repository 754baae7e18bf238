package com.lanrilor.core.compliance.task;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.lanrilor.core.compliance.ComplianceAction;
import com.lanrilor.core.compliance.ComplianceStatus;
import com.lanrilor.core.compliance.ComplianceTaskResult;
import com.lanrilor.core.compliance.policymodel.Operators;

import compliance.ComplianceConfig;
import compliance.ComplianceManager;
import compliance.InactiveComplianceScheduler;
import compliance.LifecycleSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OSVersionComplianceTaskTest {

    private final String release = Build.VERSION.RELEASE;

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
    }

    @Test
    public void buildSuffixOfTheDeviceVersionIsLeftOutOfTheComparison() {
        ComplianceManager.INSTANCE.initialize(RuntimeEnvironment.getApplication(), new ComplianceConfig.Builder()
                .setDelegate(new InactiveComplianceScheduler() {
                    public void cancelCheck() { }
                    public void scheduleCheck(long timeout, TimeUnit timeUnit) { }
                }).build());
        ComplianceManager.INSTANCE.setAppLifecycleDelegate(new LifecycleSource() {
            public boolean isInForeground() { return true; }
            public long getForegroundDuration() { return 0; }
        });
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "14.0.2beta");

        // The rule names the violating condition: a device on 14.0.2 (whatever its build suffix) breaks "is 14.0.2".
        ComplianceTaskResult result = new OSVersionComplianceTask(new OSVersionComplianceTask.OSVersionPolicy(
                "14.0.2", Operators.IS, ComplianceAction.BLOCK)).call();
        assertEquals(ComplianceStatus.NON_COMPLIANT, result.getStatus());
        assertEquals(ComplianceAction.BLOCK, result.getFailureAction());

        result = new OSVersionComplianceTask(new OSVersionComplianceTask.OSVersionPolicy(
                "14.0.3", Operators.IS, ComplianceAction.BLOCK)).call();
        assertEquals(ComplianceStatus.COMPLIANT, result.getStatus());
    }
}
