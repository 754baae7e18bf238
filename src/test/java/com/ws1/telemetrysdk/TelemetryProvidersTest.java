package com.ws1.telemetrysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.telemetry2.JobQueue;
import app.telemetry2.TimedList;
import com.ws1.hubservices.model.HttpStatusCode;
import com.ws1.telemetrysdk.data.analytics.Analytic;
import com.ws1.telemetrysdk.providers.info.airplane.AirplaneModeProvider;
import com.ws1.telemetrysdk.providers.info.time.TimeZoneChangeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TelemetryProvidersTest {

    @Test
    public void airplaneModeChangeIsReportedToTheListenerUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        AirplaneModeProvider provider = AirplaneModeProvider.Companion.get(context);
        List<Analytic> seen = new ArrayList<>();
        provider.setListener(seen::add);
        provider.start();
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        ShadowLooper.idleMainLooper();
        provider.stop();
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        ShadowLooper.idleMainLooper();

        assertEquals(1, seen.size());
        String json = seen.get(0).toEncodedString();
        assertTrue(json, json.contains("airplane_mode_enabled") && json.contains("Enabled"));
    }

    @Test
    public void timeZoneChangeIsReportedOnlyWhenTheZoneDiffers() {
        Context context = RuntimeEnvironment.getApplication();
        TimeZoneChangeProvider provider = TimeZoneChangeProvider.Companion.get(context);
        List<Analytic> seen = new ArrayList<>();
        provider.setListener(seen::add);
        provider.start();
        for (String zone : new String[] {"Europe/Paris", "Europe/Paris", "Asia/Tokyo"}) {
            context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, zone));
            ShadowLooper.idleMainLooper();
        }
        provider.stop();

        assertEquals(2, seen.size());
        assertTrue(seen.get(1).toEncodedString().contains("Asia/Tokyo"));
    }

    @Test
    public void timedListDropsElementsOlderThanItsMaxAge() {
        long[] now = {100};
        TimedList<String> list = new TimedList<>(10, () -> now[0]);
        list.addElement("old");
        now[0] = 105;
        list.addElement("new");
        now[0] = 112;
        assertEquals(1, list.getElements().size());
        assertEquals("new", list.getElements().get(0).getData());
    }

    @Test
    public void unknownHttpCodesMapToUnknown() {
        assertEquals(HttpStatusCode.Unauthorized, HttpStatusCode.fromCode(401));
        assertEquals(HttpStatusCode.Unknown, HttpStatusCode.fromCode(418));
    }

    @Test
    public void aFailingJobDoesNotStopTheLaterOnes() throws InterruptedException {
        JobQueue queue = new JobQueue("TelemetryProvidersTestQueue");
        CountDownLatch ran = new CountDownLatch(1);
        queue.submit(() -> { throw new IllegalStateException("no network"); });
        queue.submit(() -> { ran.countDown(); return Unit.INSTANCE; });

        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
