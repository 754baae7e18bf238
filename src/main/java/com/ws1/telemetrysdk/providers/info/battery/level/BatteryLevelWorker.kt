package com.ws1.telemetrysdk.providers.info.battery.level

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import app.battery.model.BatteryLevelReading
import app.battery.data.BatteryLevelRepository
import app.battery.level.BatteryLevelScheduler

/**
 * Store a record with the current battery level, running in the background
 */
class BatteryLevelWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    private val batteryLevelRepository = BatteryLevelRepository(appContext)

    override fun doWork(): Result {
        return runBlocking {
            // Read once per run, so the loop length is fixed when the work starts.
            var workDuration = getLongIntervalMs()

            // enqueue a worker for the next scheduled run
            BatteryLevelScheduler.enqueueWork(appContext)

            // delete older records
            batteryLevelRepository.deleteOlderThan(7L)

            // Runs at least once. With the defaults (600000 ms total, 120000 ms step) it loops
            // five times, 600000 → 480000 → … → 0, so it attempts a reading every two minutes for
            // about ten minutes.
            do {
                /**
                 * If this worker is executed multiple times within the short interval it doesn't
                 * record all those times, just the first one, this avoids recording duplicates.
                 * */
                recordBatteryLevel(appContext, batteryLevelRepository)
                // sleep for the short interval
                delay(getShortIntervalMs())
                // count down the remaining work time
                workDuration -= getShortIntervalMs()
            } while (workDuration > 0)

            // Indicate whether the work finished successfully with the Result
            Result.success()
        }
    }

    companion object {
        private val TAG = BatteryLevelWorker::class.simpleName

        private var lastUpdateMillis: Long = 0L

        // two minutes
        private var shortIntervalMs: Long = 120_000L
        // ten minutes
        private var longIntervalMs: Long = 600_000L

        fun recordBatteryLevel(context: Context, batteryLevelRepository: BatteryLevelRepository) {
            runBlocking<Unit> {
                val reading = synchronized(this@Companion) {
                    val now = System.currentTimeMillis()

                    // lastUpdateMillis starts at 0, so the first call in a process always records.
                    // Later calls within shortIntervalMs of the last stored reading are skipped.
                    if (now - getLastUpdateMillis() < getShortIntervalMs()) {
                        return@runBlocking
                    }

                    val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                    // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
                    // registering anything. If there is none, nothing is stored.
                    val batteryStatus: Intent = context.registerReceiver(null, ifilter) ?: return@runBlocking

                    val rawLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    // A missing level (-1) stores nothing and leaves the timestamp unchanged, so the
                    // next call tries again.
                    if (rawLevel < 0) return@runBlocking


                    val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    // The level becomes a percentage of the reported scale. Example: level 45, scale
                    // 50 → 90.0.
                    var normalizedLevel = (rawLevel.toFloat() / scale) * 100

                    normalizedLevel = normalizedLevel.coerceAtLeast(0.0F)

                    val status: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    // EXTRA_PLUGGED is 0 when running on battery, so any plug type counts as charging.
                    val isCharging: Boolean = status != 0

                    // Set only after a valid level is read. The same value becomes the reading's
                    // timestamp.
                    setLastUpdateMillis(System.currentTimeMillis())

                    BatteryLevelReading(normalizedLevel, getLastUpdateMillis(), isCharging)
                }
                batteryLevelRepository.insertRecord(reading)

                Log.d(TAG, "Stored level: ${reading.level}")
            }
        }

        fun setLastUpdateMillis(lastUpdateMillis: Long) {
            this.lastUpdateMillis = lastUpdateMillis
        }

        fun getLastUpdateMillis() = lastUpdateMillis

        fun getShortIntervalMs() = shortIntervalMs

        fun getLongIntervalMs() = longIntervalMs
    }
}
