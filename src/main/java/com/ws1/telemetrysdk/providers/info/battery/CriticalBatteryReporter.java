/*
 * Decides whether a battery-changed intent should produce a "critical_battery_level" analytic
 * event and, if so, sends it to the given listener. handleBatteryChanged returns early when there
 * is no listener or the status is full, and clears the per-level memory when the device is
 * charging. Otherwise it reads the level through BatteryInfoProvider and asks
 * shouldNotifyForLevel, whose static flags remember what was already reported until reset clears
 * them, so repeated intents at one level do not resend.
 */
package com.ws1.telemetrysdk.providers.info.battery;

import android.content.Intent;
import android.os.BatteryManager;

import com.ws1.telemetrysdk.constants.TelemetrySDKConstants;
import com.ws1.telemetrysdk.data.analytics.Analytic;
import com.ws1.telemetrysdk.data.analytics.AnalyticType;

import app.telemetry2.TimeUtils;

import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;

import listeners.AnalyticsListener;

/**
 * Reports a critical battery level event when the battery drops to 20% or lower while it is
 * neither charging nor full.
 */
public final class CriticalBatteryReporter {

    /**
     * Single shared instance; the private constructor keeps callers on this object, whose lock
     * guards the static state below.
     */
    public static final CriticalBatteryReporter INSTANCE = new CriticalBatteryReporter();

    private CriticalBatteryReporter() {
    }

    /**
     * Each flag is set once its band (16-20% or 11-15%) has been reported, and stays set until
     * reset runs, which happens on every charging intent.
     */
    private static boolean mediumLevelSent = false;
    private static boolean highLevelSent = false;

    /**
     * Last level reported at or below 10%, or null if none yet; only equality with this one value
     * blocks a send, so a run of 10, 9, 10 sends three events.
     */
    private static Integer lastLowLevel = null;

    private boolean isFullyCharged(final Intent batteryStatus) {
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Returns true and records the band when this level should be reported. Example: 18 sends and
     * sets highLevelSent, a second 18 returns false, and 12 then sends once for the medium band.
     */
    private boolean shouldNotifyForLevel(final int percentage) {
        if (percentage > 20) {
            return false;
        }
        if (10 >= percentage) {
            // Send once for every new level at or below 10%.
            if (lastLowLevel != null && percentage == lastLowLevel) {
                return false;
            }
            lastLowLevel = percentage;
        } else if (15 >= percentage) {
            // Send at most once for a medium level (11-15%)
            if (mediumLevelSent) {
                return false;
            }
            mediumLevelSent = true;
        } else {
            // Send exactly once for a high level (16-20%)
            if (highLevelSent) {
                return false;
            }
            highLevelSent = true;
        }
        return true;
    }

    public boolean isCharging(final Intent batteryStatus) {
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    public void handleBatteryChanged(
            final Intent batteryActionIntent,
            final AnalyticsListener analyticsListener
    ) {
        // A full battery returns before the lock, so unlike charging it does not clear the
        // recorded levels.
        if (analyticsListener == null || isFullyCharged(batteryActionIntent)) {
            return;
        }

        synchronized (this) {
            if (isCharging(batteryActionIntent)) {
                reset();
                return;
            }

            // The float is truncated before the band check, so 20.9% counts as 20 and is reported,
            // while 21.0 is not.
            final Float percentBattery = BatteryInfoProvider.Companion.getLevelPercent(batteryActionIntent);
            if (percentBattery == null) {
                return;
            }

            // Only report levels of interest
            if (!shouldNotifyForLevel((int) percentBattery.floatValue())) {
                return;
            }
            // The event carries no level; its value is a String serialized to a JsonElement.
            JsonElement value = Json.Default.encodeToJsonElement(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), "");
            analyticsListener.observe(
                    new Analytic("critical_battery_level", value, AnalyticType.Event, TelemetrySDKConstants.Feature.DEX, TimeUtils.currentTime(), 300)
            );
        }
    }

    /**
     * Clears all three markers under the same lock as handleBatteryChanged, so every band can be
     * reported again after the next discharge.
     */
    public void reset() {
        synchronized (this) {
            mediumLevelSent = false;
            highLevelSent = false;
            lastLowLevel = null;
        }
    }
}
