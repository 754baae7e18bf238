/*
 * Reads the current battery state, turns it into a percentage sample and stores it through the
 * repository. Each worker run calls launch first, then hands off to BatteryLevelRecorder to
 * collect and reschedule using the companion's refreshInterval.
 */
package com.ws1.telemetrysdk.providers.info.battery.level

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.runBlocking
import model.BatteryLevelSample
import recorder.BatteryLevelRecorder
import repository.BatteryLevelRepository

public class BatteryLevelWorkerV2(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    private val repository = BatteryLevelRepository(context)
    override suspend fun doWork(): Result {
        launch(context, repository)
        BatteryLevelRecorder.collect(context)
        // refreshInterval is 2 unless the companion's private var is changed.
        BatteryLevelRecorder.schedule(context, refreshInterval)
        return Result.success()

    }

    public companion object Launcher {
        private val TAG = BatteryLevelWorkerV2::class.simpleName
        private var refreshInterval = 2L

        public fun launch(context: Context, batteryLevelRepository: BatteryLevelRepository) {
            // runBlocking blocks the caller until the store call has finished.
            runBlocking {
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                // A null receiver only fetches the sticky battery intent without registering; if
                // none exists, nothing is stored.
                val batteryStatus: Intent = context.registerReceiver(null, ifilter) ?: return@runBlocking
                val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                // A missing level extra yields -1, so no sample is recorded.
                if (level < 0) {
                    return@runBlocking
                }
                val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                // Float division keeps fractions: level 45 with scale 50 gives 90.0.
                var batteryLevel = level / scale.toFloat() * 100
                if (batteryLevel < 0) {
                    batteryLevel = 0f
                }
                // Any nonzero plug type counts as charging.
                val isCharging = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                val timeStamp = System.currentTimeMillis()
                val batteryLevelSample = BatteryLevelSample(
                    level = batteryLevel,
                    timeStamp = timeStamp,
                    isCharging = isCharging
                )
                batteryLevelRepository.store(batteryLevelSample)
                Log.d(TAG, "Stored level: $batteryLevel")
            }
        }
    }

}
