/*
 * Schedules a one-time battery level worker under a single unique work name, and turns stored
 * level readings into an hourly drain figure. enqueueWork and cancelWork both get WorkManager
 * through getWorkManager, which initializes it on demand and returns null instead of throwing.
 * computeAverageRate queries readings for each app session and passes consecutive pairs to
 * computeDelta, summing the accepted level drops and the time they span. scheduleDatabaseCheck
 * prunes readings on a background coroutine, and only when the database already exists.
 */
package app.battery.level

import android.content.Context
import android.util.Log
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.battery.data.BatteryLevelRepository
import app.battery.model.BatteryLevelReading
import app.database.DatabaseChecker
import app.telemetry2.AppOpsChecker
import app.usage.AppUsage.AppSession
import com.ws1.telemetrysdk.providers.info.battery.level.BatteryLevelWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * A scheduler component for battery level collection.
 *
 */
internal object BatteryLevelScheduler {
    private const val WORK_NAME = "WS1TSDKBatteryLevelWorker"
    /**
     * Rebuilt before every enqueue so each request carries a fresh id.
     */
    private var workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(BatteryLevelWorker::class.java).build()
    private val dispatcher = Dispatchers.IO

    /**
     * Initializes WorkManager with a default Configuration if it has not been initialized, then
     * fetches the instance; each failure is logged under the work name, and a failed lookup
     * returns null, so callers must allow for null.
     */
    private fun getWorkManager(context: Context): WorkManager? {
        if (!WorkManager.isInitialized()) {
            try {
                WorkManager.initialize(context, Configuration.Builder().build())
            } catch (e: Exception) {
                Log.e(WORK_NAME, "WorkManager initialization failed: " + e.localizedMessage)
            }
        }
        var wmInstance: WorkManager? = null
        try {
            wmInstance = WorkManager.getInstance(context)
        } catch (e: Exception) {
            Log.e(WORK_NAME, "WorkManager getInstance failed: " + e.localizedMessage)
        }
        return wmInstance
    }

    /**
     * The isInitialized check means cancelling never initializes WorkManager as a side effect.
     */
    fun cancelWork(context: Context) {
        if (WorkManager.isInitialized()) {
            val applicationContext = context.applicationContext
            val wmInstance = getWorkManager(applicationContext)
            wmInstance?.cancelUniqueWork(this.WORK_NAME)
        }
    }

    fun enqueueWork(context: Context) {
        // Nothing is scheduled without usage stats access. APPEND_OR_REPLACE chains the new
        // request after pending work with the same name, or starts a new chain if the earlier one
        // failed or was cancelled.
        if (AppOpsChecker.hasUsageStatsAccess(context))
        {
            val applicationContext: Context = context.applicationContext
            val wmInstance: WorkManager? = this.getWorkManager(applicationContext)
            this.workRequest = OneTimeWorkRequest.Builder(BatteryLevelWorker::class.java).build()
            wmInstance?.enqueueUniqueWork(
                this.WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, this.workRequest
            )
        }
    }

    fun computeAverageRate(
        context: Context,
        appSessions: List<AppSession>
    ): Float? {
        // runBlocking holds the calling thread until every session has been queried. The result is
        // level drop per hour: readings of 80 and 78 taken 1,800,000 ms apart give 2 / 1,800,000 *
        // 3,600,000 = 4.
        return runBlocking {
            if (appSessions.isEmpty()) {
                return@runBlocking null
            } else {
                val batteryLevelRepository: BatteryLevelRepository =
                    BatteryLevelRepository(context)

                var totalDrainRate: Float = 0.0f
                var totalTimeSpan: Long = 0
                for (appSession in appSessions) {
                    val appSessionStart: Long = appSession.startTime
                    val appSessionEnd: Long = appSession.startTime + appSession.duration

                    val batteryLevelReadings: List<BatteryLevelReading> =
                        batteryLevelRepository.queryLevels(
                            appSessionStart,
                            appSessionEnd,
                            true
                        )

                    // A session with fewer than two readings has no pair to compare and adds
                    // nothing.
                    if (batteryLevelReadings.size < 2) {
                        continue
                    } else {
                        for (i in 0..<(batteryLevelReadings.size - 1)) {
                            val start: BatteryLevelReading = batteryLevelReadings[i]
                            val end: BatteryLevelReading = batteryLevelReadings[i + 1]
                            val drainRate: Float? = BatteryLevelScheduler.computeDelta(start, end)
                            // A pair rejected by computeDelta adds neither drain nor time, so it
                            // does not change the rate.
                            if (drainRate != null) {
                                totalDrainRate += drainRate
                                totalTimeSpan += end.timestamp - start.timestamp
                            }
                        }
                    }
                }

                // With no accepted pairs, or only pairs with equal timestamps, the result is null
                // rather than a division by zero.
                if (totalTimeSpan == 0L) {
                    return@runBlocking null
                }

                return@runBlocking (totalDrainRate / totalTimeSpan) * TimeUnit.HOURS.toMillis(1)
            }
        }
    }

    /**
     * Returns the level drop from start to end. It returns null when either level is negative or
     * the level rose. An unchanged level returns 0 when neither reading was charging, so that
     * interval still counts as time without drain.
     */
    fun computeDelta(
        start: BatteryLevelReading,
        end: BatteryLevelReading,
    ): Float? {
        val startLevel = start.level
        val endLevel = end.level

        // an unchanged level is not accepted when either reading was taken while charging
        val invalidForCharging = start.isCharging || end.isCharging

        if (startLevel < 0 || endLevel < 0) {
            return null
        }

        val batteryDiff = startLevel - endLevel

        if (batteryDiff < 0) {
            //not usable
            return null
        }

        if (batteryDiff == 0f && invalidForCharging) {
            return null
        }

        return batteryDiff
    }


    fun scheduleDatabaseCheck(context: Context) {
        // Runs on Dispatchers.IO in GlobalScope, so the caller is not blocked and the job is not
        // tied to a lifecycle. The repository is created only if the database exists, and
        // deleteOlderThan is then called with 7.
        GlobalScope.launch(dispatcher) {
            val createDb = DatabaseChecker.databaseExists(context, "BatteryLevelDatabase")
            if (!createDb) {
                return@launch
            }

            val dao = BatteryLevelRepository(context)
            dao.deleteOlderThan(7)
        }
    }
}
