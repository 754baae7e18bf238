/*
 * Builds a snapshot of battery state on demand from the sticky battery-changed broadcast,
 * BatteryManager properties and the plug timestamps kept by BatteryPowerProvider. Each
 * getBatteryInfo call adds the current level to a timed history, writes that history to shared
 * preferences, and fits a line through it to get a charge rate. The history is read back from the
 * same preference key when the object is built, so samples carry over between instances. Capacity
 * and current each have their own fallbacks, and any value that cannot be read is left null.
 */
package com.ws1.telemetrysdk.providers.info.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.BatteryManager
import android.os.Build
import android.util.Log
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import mappers.BatteryStateMapper
import battery.BatteryData
import app.database.DatabaseChecker
import app.telemetry2.TimedList
import app.telemetry2.TimedListElement
import java.util.LinkedList
import kotlin.math.pow

class BatteryInfoProvider(private val context: Context)  {
    private var chargeRateHistory = TimedList<Float>(3600L)
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
    private val powerProvider = BatteryPowerProvider.getInstance(context)

    private val tag = BatteryInfoProvider::class.simpleName
    /**
     * Looked up by reflection in getBatteryCapacity. It is an internal platform class, so the
     * lookup can fail and fall through to the charge counter.
     */
    private var powerProfileClass = "com.android.internal.os.PowerProfile"

    /**
     * Runs before any getBatteryInfo call, so the first computed rate already includes persisted
     * samples.
     */
    init {
        //Charge Rate History
        loadChargeRateHistory()
    }

    // Least-squares slope of the recorded levels over time, multiplied by 3600
    private fun calculateChargeRate() : Float? {
        val elements = chargeRateHistory.getElements()

        val xFirst = elements.firstOrNull()?.timestamp ?: 0L
        val xLast = elements.lastOrNull()?.timestamp ?: 0L

        // Only the first and last timestamps are compared, so an empty or single-element history
        // returns null.
        if (xLast - xFirst > 0)  {
            var xSum = 0L
            var ySum = 0f
            var xySum = 0f
            var x2Sum = 0f
            for (element in elements) {
                // The x values are offsets from the first timestamp rather than raw timestamps,
                // which keeps the sums small.
                xSum += element.timestamp - xFirst
                ySum += element.data
                xySum += (element.timestamp - xFirst) * element.data
                x2Sum += (element.timestamp - xFirst).toFloat().pow(2)
            }
            // Computes the slope as (n·Σxy − Σx·Σy) / (n·Σx² − (Σx)²), scaled by 3600. For
            // example, level 50 at offset 0 and 51 at offset 60 give (2·3060 − 60·101) / (2·3600 −
            // 3600) = 60/3600, which times 3600 is 60.
            return ((elements.size * xySum) - (xSum * ySum)) / ((elements.size * x2Sum) - (xSum*xSum)) * 3600L
        }
        return null
    }

    // Reads the capacity from the hidden PowerProfile class, falling back to the charge counter.
    private fun getBatteryCapacity(): Long? {
        try {
            val powerProfileInstance = Class.forName(powerProfileClass)
                .getConstructor(Context::class.java)
                .newInstance(context)
            val method = Class.forName(powerProfileClass).getMethod("getBatteryCapacity")
            val returnValue = method.invoke(powerProfileInstance) as Double
            // A non-positive result or any reflection failure falls through to the charge counter,
            // and the fractional part is truncated.
            if (returnValue > 0) {
                return returnValue.toLong()
            }
        } catch (e: Exception) {
            Log.e(tag, "BatteryInfo failed to get battery capacity using PowerProfile.")
        }

        batteryManager?.run {
            // The charge counter is in microampere-hours, so dividing by 1000 turns 3,000,000 into
            // 3000.
            val batteryCapacityPropertyId = BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER
            val capacity = this.getIntProperty(batteryCapacityPropertyId)
            if (capacity > 0) {
                return capacity / 1_000L
            }
        }
        return null
    }

    private fun getCurrentNow(): Long? {
        batteryManager?.run {
            val currentNow = this.getIntProperty (BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)

            // getIntProperty reports an unsupported property as Int.MIN_VALUE from Android P
            // onward and as 0 before it. On older versions, a genuine zero reading therefore also
            // returns null.
            val unsupportedValue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Int.MIN_VALUE
            } else {
                0
            }

            if (currentNow != unsupportedValue) {
                // Converts microamperes to milliamperes using integer division, so -1,234,567
                // becomes -1234.
                return  (currentNow / 1_000).toLong()
            }
        }
        return null
    }

    private fun getChargeDurations(): Pair<Long?, Long?> {
        val connectedTime = powerProvider.connectedTime
        val disconnectedTime = powerProvider.disconnectedTime

        val timeSinceUnpluggedMs: Long?
        val timeSinceChargingMs: Long?
        if (connectedTime > disconnectedTime) {
            timeSinceUnpluggedMs = 0
            timeSinceChargingMs = System.currentTimeMillis() - connectedTime
        } else if (connectedTime < disconnectedTime) {
            timeSinceUnpluggedMs = System.currentTimeMillis() - disconnectedTime
            timeSinceChargingMs = 0
        } else {
            timeSinceUnpluggedMs = null
            timeSinceChargingMs = null
        }

        return Pair(timeSinceUnpluggedMs, timeSinceChargingMs)
    }


    private fun loadChargeRateHistory() {
        val sharedPreferences: SharedPreferences? = DatabaseChecker.getPreferences(context)
        var setupSuccess = false

        // Missing preferences or a missing key leave the history as constructed, and decode errors
        // are caught. In all these cases a second error is logged below.
        sharedPreferences?.getString("batteryChargeRateKey", null)?.let { elementsJson ->
            try {
                val json = Json { ignoreUnknownKeys = true }
                val serializedElements = json.decodeFromString<List<TimedListElement<Float>>>(elementsJson)

                chargeRateHistory.setElements(LinkedList(serializedElements))
                setupSuccess = true
            } catch (e: Exception) {
                Log.e(chargeRateHistory.tag, "Error Initializing TimedLinkedList")
            }
        }

        if (!setupSuccess) {
            Log.e(tag, "Battery Level List could not be loaded from storage.")
        }
    }

    private fun saveChargeRateHistory() {
        val elements = chargeRateHistory.getElements()

        var success = false
        DatabaseChecker.getPreferences(context)?.let {
            try {
                // Must use the same key and element type that loadChargeRateHistory decodes.
                val serializedElements = Json.encodeToString<List<TimedListElement<Float>>>(elements)
                it.edit().putString(
                    "batteryChargeRateKey", serializedElements).apply()
                success = true

            } catch (e: Exception) {
                Log.e(chargeRateHistory.tag, "Error Storing TimedLinkedList")
            }
        }

        if (!success) {
            Log.e(tag, "Error Saving Battery Level List")
        }
    }
    // region Battery Info
    fun getBatteryInfo(): BatteryData {
        // Passing a null receiver returns the current sticky battery-changed intent without
        // registering anything. If there is no such intent, a default BatteryData is returned.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return BatteryData()

        val batteryStatus = BatteryStateMapper.mapStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1))
        val pluggedType = BatteryStateMapper.mapPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1))
        val batteryHealth = BatteryStateMapper.mapHealth(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1))

        val batteryVoltageMilliVolts = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)

        // Readings of 1000 and above are taken as millivolts. Smaller values that are not missing
        // are treated as volts and scaled, so 4 becomes 4000. A missing extra (-1) gives null.
        val voltage :Long?= when {
            batteryVoltageMilliVolts >= 1_000 -> batteryVoltageMilliVolts.toLong()
            batteryVoltageMilliVolts != -1 -> batteryVoltageMilliVolts * 1_000L
            else -> null
        }

        // Handle error temperature as nil
        val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE).let {
            // The extra is in tenths of a degree Celsius, so 253 becomes 25.3.
            if (it == Int.MIN_VALUE) null else it / 10.0f
        }

        val technology: String? = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
        val levelPercent = Companion.getLevelPercent(intent)

        // The sample is added and saved before calculateChargeRate runs, so each call contributes
        // its own reading. A null level adds nothing.
        levelPercent?.let {
            chargeRateHistory.addElement(it)
            saveChargeRateHistory()
        }
        val chargeRatePercentPerHour= calculateChargeRate()

        val maxCapacity = getBatteryCapacity()
        val currentNow = getCurrentNow()

        // Battery percentage
        val batteryPercentage = if (currentNow != null && maxCapacity != null) {
            (currentNow.toFloat() / maxCapacity) * 100
        } else {
            null
        }

        val (timeSinceUnpluggedMs, timeSinceChargingMs) = getChargeDurations()
        return BatteryData(
            batteryLevel = levelPercent,
            batteryHourlyChargeRate = chargeRatePercentPerHour,
            batteryHourlyCurrentRate = batteryPercentage,
            batteryCurrent = currentNow,
            batteryTemperature = temperature,
            batteryMilliVolts = voltage,
            batteryTimeSinceUnplugged = timeSinceUnpluggedMs,
            batteryTimeSinceCharging = timeSinceChargingMs,
            batteryType = technology,
            chargingState = batteryStatus,
            health = batteryHealth,
            pluggedInType = pluggedType
        )
    }

    // endregion

    companion object {
        /**
         * Returns level as a percent of scale, so level 45 with scale 50 gives 90. A missing scale
         * defaults to 100. A missing level (-1) or a non-positive scale gives null.
         */
        fun getLevelPercent(batteryChangedIntent: Intent): Float? {
            val level = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toFloat()
            val scale = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            if (scale > 0 && level >= 0) {
                return (level / scale.toFloat()) * 100
            }
            return null
        }
    }
}
