package com.lanrilor.core.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import binding.DetailBinding;
import compliance.ComplianceConfig;
import compliance.ComplianceIds;
import compliance.ComplianceManager;
import compliance.ComplianceResultStore;
import compliance.InactiveComplianceScheduler;
import compliance.LifecycleSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ComplianceResultsScreenTest {

    @Before
    public void setUp() {
        ComplianceManager.INSTANCE.initialize(RuntimeEnvironment.getApplication(),
                new ComplianceConfig.Builder().setDelegate(new InactiveComplianceScheduler() {
                    public void cancelCheck() { }
                    public void scheduleCheck(long timeout, TimeUnit timeUnit) { }
                }).build());
    }

    @After
    public void tearDown() {
        ComplianceManager.INSTANCE.clearAll();
    }

    @Test
    public void resultsMenuOfTheViolationScreenListsEachResultWithItsAction() throws Exception {
        LifecycleSource foreground = new LifecycleSource() {
            public boolean isInForeground() { return true; }
            public long getForegroundDuration() { return System.currentTimeMillis(); }
        };
        ComplianceManager.INSTANCE.applyPolicies("{\"policies\":[{\"policy_uuid\":\"p\",\"last_updated_on\":\"2026-01-01T00:00:00Z\","
                + "\"name\":\"OsTooOld\",\"rule_set\":{\"rule_set_type\":\"ALL\",\"rules\":[{\"rule_uuid\":\"r\","
                + "\"rule_type\":\"DeviceOsVersionSdk\",\"operator_type\":\"LESS_THAN\",\"rule_values\":[{\"name\":\"DeviceOperatingSystem\","
                + "\"value\":\"99.0\"}]}]},\"action_sets\":[{\"action_set_uuid\":\"s\",\"actions\":[{\"action_uuid\":\"a\","
                + "\"action_type\":\"BlockSdkApplication\"}]}]}]}", foreground, false);
        for (int i = 0; i < 100 && ComplianceResultStore.INSTANCE.getTaskResultByName("OsTooOld") == null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        ComplianceViolationActivity violation = Robolectric.buildActivity(ComplianceViolationActivity.class,
                ComplianceViolationActivity.resolveIntent()).setup().get();
        // The item of the screen's own options menu opens the results list.
        android.view.Menu menu = new android.widget.PopupMenu(violation, violation.getWindow().getDecorView()).getMenu();
        violation.onCreateOptionsMenu(menu);
        android.view.MenuItem item = menu.findItem(ComplianceIds.resultsMenuItemId);
        assertTrue(violation.onOptionsItemSelected(item));
        Intent started = shadowOf(violation).getNextStartedActivity();
        assertEquals(AWComplianceResultActivity.class.getName(), started.getComponent().getClassName());

        AWComplianceResultActivity results = Robolectric.buildActivity(AWComplianceResultActivity.class, started).setup().get();
        RecyclerView list = findRecycler(results.getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(ComplianceResultStore.INSTANCE.getAllResults().size(), list.getChildCount());
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            DetailBinding row = DetailBinding.bind(list.getChildAt(i));
            if ("OsTooOld".contentEquals(row.valueThree.getText())) {
                assertEquals("Non-Compliant", row.valueOne.getText().toString());
                assertEquals(View.VISIBLE, row.headerRow.getVisibility());
                assertEquals("BLOCK", row.labelOne.getText().toString());
                shown = true;
            }
        }
        assertTrue(shown);
    }

    @Test
    public void wipeScreenListsTheCurrentWipeFailures() {
        ComplianceManager.INSTANCE.clearAll();
        ComplianceResultStore.INSTANCE.addTaskResult(new ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT,
                "Patch too old", "SecurityPatch", ComplianceAction.WIPE, null));
        assertEquals("1. Patch too old\n", ComplianceViolationActivity.resolveIntent().getStringExtra("result_details"));

        // A failure reported later shows on the next wipe screen too.
        ComplianceResultStore.INSTANCE.addTaskResult(new ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT,
                "Device rooted", "Root", ComplianceAction.WIPE, null));
        String details = ComplianceViolationActivity.resolveIntent().getStringExtra("result_details");
        assertTrue(details, details.contains("Patch too old") && details.contains("Device rooted"));
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
