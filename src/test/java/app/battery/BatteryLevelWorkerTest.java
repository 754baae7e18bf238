package app.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.battery.data.BatteryLevelRepository;
import app.battery.model.BatteryLevelReading;
import com.ws1.telemetrysdk.providers.info.battery.level.BatteryLevelWorker;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryLevelWorkerTest {

    private static void battery(Context context, int level, int scale, int plugged) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    @SuppressWarnings("unchecked")
    private static List<BatteryLevelReading> stored(BatteryLevelRepository repository) throws InterruptedException {
        return (List<BatteryLevelReading>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.queryLevels(0L, Long.MAX_VALUE, true, continuation));
    }

    @Test
    public void workerStoresTheLevelOnceWithinTheShortInterval() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BatteryLevelRepository repository = new BatteryLevelRepository(context);
        BatteryLevelWorker.Companion.setLastUpdateMillis(0L);
        battery(context, 45, 50, BatteryManager.BATTERY_PLUGGED_USB);

        BatteryLevelWorker.Companion.recordBatteryLevel(context, repository);
        battery(context, 40, 50, 0);
        BatteryLevelWorker.Companion.recordBatteryLevel(context, repository);

        List<BatteryLevelReading> readings = stored(repository);
        assertEquals(1, readings.size());
        assertEquals(90.0f, readings.get(0).getLevel(), 0.001f);
        assertTrue(readings.get(0).isCharging());
    }
}
