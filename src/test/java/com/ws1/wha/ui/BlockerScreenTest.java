package com.ws1.wha.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ws1.wha.AndroidWorkHoursAccessController;
import com.ws1.wha.ApplicationAccessStatusListener;
import com.ws1.wha.model.Configuration;
import com.ws1.wha.model.TimeSchedule;
import com.ws1.wha.model.TimeScheduleMetadata;
import com.ws1.wha.model.TimeWindow;
import com.ws1.wha.model.TimeZone;
import com.ws1.wha.model.WorkAccessProfileConfigurationPolicy;
import com.ws1.wha.model.WorkHourAccessAction;
import com.ws1.wha.model.WorkHourAccessActionSet;
import com.ws1.wha.model.WorkHourAccessProfile;
import com.ws1.wha.storage.CachePolicy;
import com.ws1.wha.storage.ConfigStorage;
import com.ws1.wha.worker.ApplicationAccessStatus;
import com.ws1.wha.worker.WorkHourPolicyType;
import com.ws1.wha.worker.WorkHoursAccessProvider;
import com.ws1.wha.worker.WorkerStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.coroutines.Continuation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The work-hour check through the controller the program builds (WorkHourAccess itself takes its
 * feature switch and its ConfigStorageImpl from the SDK context, which stops at SDKStateManager):
 * outside the scheduled hours the blocker screen is started, inside them the app is let in (the
 * screen itself: BindingLayoutsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BlockerScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String scheduleEnd = "2001-01-01";
    private final List<ApplicationAccessStatus> reported = new CopyOnWriteArrayList<>();

    private WorkHourAccessProfile profile() {
        TimeSchedule allDay = new TimeSchedule("2000-01-01", scheduleEnd, "00:00", null, "24:00", null);
        TimeWindow window = new TimeWindow("w", "work", "", TimeZone.UTC, "work", List.of(allDay));
        WorkAccessProfileConfigurationPolicy policy = new WorkAccessProfileConfigurationPolicy(
                "work", new WorkHourAccessActionSet(WorkHourAccessAction.ALLOW), 1);
        Configuration configuration = new Configuration(true,
                new WorkHourAccessActionSet(WorkHourAccessAction.BLOCK), WorkHourPolicyType.SCHEDULE,
                new TimeScheduleMetadata("yyyy-MM-dd", "HH:mm"));
        return new WorkHourAccessProfile(configuration, List.of(policy), List.of(window));
    }

    /** The hub's answers: the console's work-hour profile, no clock-in status. */
    private final WorkHoursAccessProvider hub = new WorkHoursAccessProvider() {
        @Override
        public Object fetchWorkerCurrentStatus(boolean force, Continuation<? super WorkerStatus> c) {
            throw new AssertionError("schedule policy asks no clock-in status");
        }

        @Override
        public Object fetchWorkHourAccessProfile(Continuation<? super WorkHourAccessProfile> c) {
            return profile();
        }

        @Override
        public Object isPartialBlockAllowed(Continuation<? super Boolean> c) {
            return false;
        }
    };

    /** Stored settings in memory, never refreshed before. */
    private final ConfigStorage storage = new ConfigStorage() {
        private WorkHourAccessProfile stored;
        @Override public long getLastRefreshTime() { return 0; }
        @Override public WorkHourAccessProfile getProfileData() { return stored; }
        @Override public void updateLastRefreshTime(long refreshTime) { }
        @Override public void updateProfileData(WorkHourAccessProfile profile) { stored = profile; }
    };

    private final UIProvider foreground = new UIProvider() {
        @Override public BlockUI getBlockUI() { return null; }
        @Override public boolean allowApplicationBlock() { return true; }
    };

    private final ApplicationAccessStatusListener listener = (status, error) -> reported.add(status);

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && reported.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void outsideWorkHoursTheBlockerCoversTheAppUntilTheScheduleAllowsIt() throws Exception {
        AndroidWorkHoursAccessController controller =
                new AndroidWorkHoursAccessController(app, hub, foreground, listener, storage);
        controller.checkWorkHoursAccess(CachePolicy.ACTIVE);
        await(1);
        assertEquals(ApplicationAccessStatus.Status.RESTRICTED, reported.get(0).getValue());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BlockerActivity.class.getName(), started.getComponent().getClassName());

        // the schedule now covers today: the next check (after a settings refresh) lets the app in
        scheduleEnd = "2999-12-31";
        controller.refreshWorkHourAccessProfile();
        controller.checkWorkHoursAccess(CachePolicy.ACTIVE);
        await(2);
        assertEquals(ApplicationAccessStatus.Status.NOT_RESTRICTED, reported.get(1).getValue());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
