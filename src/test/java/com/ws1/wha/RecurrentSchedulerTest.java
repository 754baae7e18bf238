package com.ws1.wha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Work-hour access: the recurring check that WorkHourAccess starts and stops with the screen. */
@RunWith(RobolectricTestRunner.class)
public class RecurrentSchedulerTest {

    @Test
    public void aCancelRightAfterARestartStopsTheChecks() {
        AtomicInteger runs = new AtomicInteger();
        RecurrentScheduler scheduler = new RecurrentScheduler(() -> { runs.incrementAndGet(); return Unit.INSTANCE; });

        scheduler.restartSchedule(60_000L);
        scheduler.cancelSchedule();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

        assertEquals(0, runs.get());
    }

    @Test
    public void aCancelWhileTheCheckRunsStopsTheChecks() {
        AtomicInteger runs = new AtomicInteger();
        RecurrentScheduler[] scheduler = new RecurrentScheduler[1];
        // the screen leaves while a check is running
        scheduler[0] = new RecurrentScheduler(() -> { runs.incrementAndGet(); scheduler[0].cancelSchedule(); return Unit.INSTANCE; });

        scheduler[0].restartSchedule(60_000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

        assertEquals(1, runs.get());
    }
}
