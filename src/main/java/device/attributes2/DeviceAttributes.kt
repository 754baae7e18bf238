/*
 * Collects device telemetry on demand: memory, internal and SD card space, wake and sleep time,
 * CPU, locale, Bluetooth, power and screen state. Each value is turned into a JSON-encoded
 * attribute analytic keyed by its name. servesAttribute and get accept the same twenty names. get
 * sends each name to a getter and then through fireAnalytic, which stamps the time and serializes
 * the value. Values are read fresh on every call, and only the system service handles are kept. SD
 * card details come from a volume list that reflection fetches from StorageManager and wraps in
 * VolumeInfoWrapper.
 */
package device.attributes2

import android.Manifest
import android.app.ActivityManager
import android.app.usage.StorageStatsManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.os.StatFs
import android.os.SystemClock
import android.os.storage.StorageManager
import android.provider.Settings
import android.util.Log

import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType

import app.storage3.VolumeInfoWrapper

import app.telemetry2.AppOpsChecker
import app.telemetry2.ProviderFactory
import app.telemetry2.TimeUtils

import java.io.IOException
import java.util.Locale

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

import attributes.AttributeProvider

/**
 * The constructor is private; the constructor reference is handed to the companion's
 * ProviderFactory.
 */
internal class DeviceAttributes private constructor(private val context: Context) : AttributeProvider {

    /**
     * Boot instant is the wall clock minus the time since boot, sleep included. For example,
     * 1,000,000 ms now minus 400,000 ms elapsed gives a boot time of 600,000 ms.
     */
    val bootTime: String
        get() = TimeUtils.formatBootTime(System.currentTimeMillis() - SystemClock.elapsedRealtime())

    /**
     * Uptime stops during deep sleep, so this is the awake time since boot, reported as
     * wake_duration.
     */
    fun getUptimeMillis(): Long {
        return SystemClock.uptimeMillis()
    }

    // Time since boot spent in deep sleep: elapsed realtime counts it, uptime does not.
    fun getSleepDuration(): Long {
        // For example, 10 h elapsed and 6 h of uptime give 4 h asleep.
        return SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()
    }

    val cpuCoreCount: Int
        get() = Runtime.getRuntime().availableProcessors()

    val processCpuTime: Long
        get() = Process.getElapsedCpuTime()

    /**
     * The two clocks are read at slightly different moments. For example, 6 h of uptime over 8 h
     * elapsed gives 75%, and percentAsleep gives the remaining 25%.
     */
    val percentAwake: Float
        get() = getUptimeMillis().toFloat() / SystemClock.elapsedRealtime() * 100

    val percentAsleep: Float
        get() = getSleepDuration().toFloat() / SystemClock.elapsedRealtime() * 100

    @Throws(IOException::class)
    fun getDiskTotalBytes(): Long {
        // UUID_DEFAULT selects the built-in shared storage volume. The declared IOException passes
        // up through get uncaught.
        val manager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        return manager.getTotalBytes(StorageManager.UUID_DEFAULT)
    }

    @Throws(IOException::class)
    fun getDiskFreeBytes(): Long {
        val manager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        return manager.getFreeBytes(StorageManager.UUID_DEFAULT)
    }

    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * totalMem is the device's physical RAM as reported by the system, not this app's share.
     */
    fun getTotalMemory(): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem
    }

    /**
     * This is the heap this runtime currently holds minus its unused part, not the heap limit. For
     * example, 64 MB held and 16 MB free gives 48 MB.
     */
    fun getAppMemoryUsage(): Long {
        val totalMemory = Runtime.getRuntime().totalMemory()
        val freeMemory = Runtime.getRuntime().freeMemory()
        return totalMemory - freeMemory
    }

    val deviceLanguage: String?
        get() {
            // Takes the first configured locale and names it in English whatever the UI language.
            // Any null along the chain yields null.
            val locale = context.resources?.configuration?.locales?.get(0)
            return locale?.getDisplayLanguage(Locale.ENGLISH)
        }

    val deviceRegion: String?
        get() {
            val locale = context.resources?.configuration?.locales?.get(0)
            return locale?.getDisplayCountry(Locale.ENGLISH)
        }

    val isSdCardPortable: Boolean?
        get() {
            // Returns null unless an SD card volume is found, its type is known and the public
            // type code resolves. It is true only when the two codes match.
            val volume = findMountedVolume()
            if (volume == null ) return null
            val type = volume.type ?: return null
            val publicType = VolumeInfoWrapper.publicTypeCode ?: return null
            return type == publicType
        }

    val sdCardTotalBytes: Long?
        get() {
            // Index 0 is primary storage and index 1 is the secondary volume, and an entry can be
            // null while unavailable. Without one, the size of the SD card disk from the volume
            // list is used.
            val sharedDirs = context.getExternalFilesDirs(null)
            return if (sharedDirs.size < 2 || sharedDirs[1] == null) {
                val volume = findMountedVolume()
                volume?.disk?.size
            } else {
                StatFs(sharedDirs[1].path).totalBytes
            }
        }

    val sdCardFreeBytes: Long?
        get() {
            val sharedDirs = context.getExternalFilesDirs(null)
            // Free space has no volume-list fallback, so it is null whenever the secondary app
            // directory is absent.
            return if (sharedDirs.size < 2 || sharedDirs[1] == null) {
                null
            } else {
                StatFs(sharedDirs[1].path).freeBytes
            }
        }

    val isPowerSaveEnabled: Boolean
        get() {
            return powerManager.isPowerSaveMode
        }

    val isScreenInteractive: Boolean
        get() {
            return powerManager.isInteractive
        }

    fun getScreenBrightness(): Float? {
        // The setting is read as 0 to 255, and the -1 default marks a missing value. For example,
        // 128 becomes 128 / 255 × 100 ≈ 50.2%.
        val brightness = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1)
        return if (brightness < 0) null else brightness / 255.0f * 100.0f
    }

    val connectedBluetoothCount: Int?
        get() {
            // From Android 12 (S) on, the BLUETOOTH_CONNECT permission is needed, so without it
            // the count is null rather than 0. A missing adapter also gives null, and a disabled
            // one gives 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !AppOpsChecker.hasPermissions(context, Manifest.permission.BLUETOOTH_CONNECT)) {
                return null
            }
            val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled == false)
                    return 0
                // Only bonded devices are checked, so a connected device that was never paired is
                // not counted.
                val devices = bluetoothAdapter.bondedDevices
                var connectedCount = 0
                for (device in devices) {
                    if (isDeviceConnected(device)) connectedCount++
                }
                return connectedCount
            }
            return null
        }

    /**
     * These names must match the branches of get exactly, so a new attribute needs an entry in
     * both.
     */
    override fun servesAttribute(attributeName: String): Boolean {
        when (attributeName) {
            "memory_total_bytes" -> return true
            "disk_space_total_bytes" -> return true
            "disk_space_free_bytes" -> return true
            "sdcard_space_total_bytes" -> return true
            "sdcard_space_free_bytes" -> return true
            "wake_duration" -> return true
            "sleep_duration" -> return true
            "percent_awake" -> return true
            "percent_asleep" -> return true
            "process_cpu_time" -> return true
            "cpu_cores_logical" -> return true
            "last_boot_time" -> return true
            "device_language" -> return true
            "device_region" -> return true
            "memory_allocated_per_app_bytes" -> return true
            "bluetooth_connected" -> return true
            "is_sdcard_portable" -> return true
            "power_saver_enabled" -> return true
            "is_screen_interactive" -> return true
            "screen_brightness" -> return true
        }
        return false
    }

    @Throws(IOException::class)
    override operator fun get(attributeName: String): Analytic? {
        // An unknown name falls through to null. A known name can also give null when fireAnalytic
        // fails to serialize its value.
        when (attributeName) {
            "memory_total_bytes" -> return fireAnalytic(
                attributeName,
                getTotalMemory()
            )
            "disk_space_total_bytes" -> return fireAnalytic(
                attributeName,
                getDiskTotalBytes()
            )
            "disk_space_free_bytes" -> return fireAnalytic(
                attributeName,
                getDiskFreeBytes()
            )
            "sdcard_space_total_bytes" -> return fireAnalytic(
                attributeName,
                sdCardTotalBytes
            )
            "sdcard_space_free_bytes" -> return fireAnalytic(
                attributeName,
                sdCardFreeBytes
            )
            "wake_duration" -> return fireAnalytic(attributeName, getUptimeMillis())
            "sleep_duration" -> return fireAnalytic(attributeName, getSleepDuration())
            "percent_awake" -> return fireAnalytic(attributeName, percentAwake)
            "percent_asleep" -> return fireAnalytic(attributeName, percentAsleep)
            "process_cpu_time" -> return fireAnalytic(
                attributeName,
                processCpuTime
            )
            "cpu_cores_logical" -> return fireAnalytic(
                attributeName,
                cpuCoreCount
            )
            "last_boot_time" -> return fireAnalytic(attributeName, bootTime)
            "device_language" -> return fireAnalytic(attributeName, deviceLanguage)
            "device_region" -> return fireAnalytic(attributeName, deviceRegion)
            "memory_allocated_per_app_bytes" -> return fireAnalytic(
                attributeName,
                getAppMemoryUsage()
            )
            "bluetooth_connected" -> return fireAnalytic(
                attributeName,
                connectedBluetoothCount
            )
            "is_sdcard_portable" -> return fireAnalytic(
                attributeName,
                isSdCardPortable
            )
            "power_saver_enabled" -> return fireAnalytic(
                attributeName,
                isPowerSaveEnabled
            )
            "is_screen_interactive" -> return fireAnalytic(
                attributeName,
                isScreenInteractive
            )
            "screen_brightness" -> return fireAnalytic(
                attributeName,
                getScreenBrightness()
            )
        }
        return null
    }

    // Serializes the value to JSON and wraps it as an attribute analytic; null if serialization fails.
    private inline fun <reified T> fireAnalytic(attributeName: String, value: T): Analytic? {
        // The timestamp is taken before serialization, so it marks when the value was read.
        val timestamp = TimeUtils.now()
        return try {
            // Because T is reified, the serializer is chosen for the static type, nullable ones
            // included, so a null getter result is encoded as JSON null.
            val jsonValue = Json.encodeToJsonElement(value)
            Analytic(attributeName, jsonValue, AnalyticType.Attribute, null, timestamp)
        } catch (e: Exception) {
            Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
            null
        }
    }

    private fun isDeviceConnected(device: BluetoothDevice): Boolean {
        return try {
            // isConnected is looked up by reflection, and any failure counts the device as not
            // connected.
            val m = device.javaClass.getMethod("isConnected")
            m.invoke(device) as Boolean
        } catch (e: Exception) {
            false
        }
    }

    private fun findMountedVolume(): VolumeInfoWrapper? {
        // Picks the first volume whose disk is flagged as an SD card. Returns null when the volume
        // list cannot be loaded or has no such volume.
        return loadVolumes()?.find { it.disk?.isSdCard == true }
    }

    private fun loadVolumes(): List<VolumeInfoWrapper>? {
        val className = StorageManager::class.java.name
        val volumes = try {
            // StorageManager.getVolumes() is hidden, so it is reached through reflection
            val method = Class.forName(className).getMethod("getVolumes")
            // Marking the method accessible lets the invoke below run even if access checks would
            // refuse the call.
            method.isAccessible = true
            method.invoke(storageManager) as List<Any>?
        } catch (e: Exception) {
            null
        }
        // Each raw volume object is wrapped so callers read its type and disk through
        // VolumeInfoWrapper.
        return volumes?.map { VolumeInfoWrapper(it) }
    }

    companion object : ProviderFactory(::DeviceAttributes)

    /**
     * Initializers run in textual order, so storageManager and powerManager are set only after the
     * properties above. They are read solely from getters and methods that run after construction,
     * and using them in an earlier initializer would hit an uninitialized field.
     */
    private val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
}
