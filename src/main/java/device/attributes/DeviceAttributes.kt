/*
 * Collects device, operating-system and security facts on Android and hands each one out as a
 * named, timestamped JSON attribute. Callers ask for one attribute name at a time through get,
 * which picks the matching property, reads it from the platform when asked, and passes it with a
 * matching serializer to newAnalytic. Some security values come from a shared SecurityStatus
 * reader built once per instance. Biometric hardware support is worked out once and cached, while
 * the other properties are read again on each access. servesAttribute answers for the same names
 * that get handles.
 */
package device.attributes

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import app.telemetry2.ProviderFactory
import app.telemetry2.TimeUtils
import attributes.AttributeProvider
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import telemetry.security.DeviceAdminData
import java.util.TimeZone

/**
 * Instances can only be built through the companion factory, which is handed this private
 * constructor.
 */
class DeviceAttributes private constructor(private val context: Context): AttributeProvider {

	companion object: ProviderFactory<DeviceAttributes>(::DeviceAttributes)

	/**
	 * Shared by the hardware-security and storage-encryption properties, so each of those queries
	 * goes through the same reader object.
	 */
	private val reader = SecurityStatus(context)
	private val securityPatch: String?
		get() = Build.VERSION.SECURITY_PATCH

	private val manufacturer: String
		get() = Build.MANUFACTURER

	private val model: String
		get() = Build.MODEL

	private val osName = "Android"

	private val osVersion: String
		get() = Build.VERSION.SDK_INT.toString()

	/**
	 * Falls back to the codename when the release string is empty, so the attribute is never an
	 * empty string unless both are empty.
	 */
	private val osVersionIdentifier: String
		get() = Build.VERSION.RELEASE.takeIf { it.isNotEmpty() } ?: Build.VERSION.CODENAME

	private val reportingApp: String
		get() = context.packageName

	/**
	 * Lazy, so the feature checks run once per instance and later reads return the cached text.
	 * With fingerprint and face hardware the result is "fingerprint, face".
	 */
	val biometricCapabilities: String? by lazy {
		val capabilities = mutableListOf<String>()
		// Check for fingerprint support
		if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
			capabilities.add("fingerprint")
		}
		// Face and iris feature flags are only checked from API 29; on older releases at most
		// "fingerprint" can be reported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Check for face recognition support (available since API 29)
			if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)) {
				capabilities.add("face")
			}
			// Check for iris recognition support (available since API 29)
			if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS)) {
				capabilities.add("iris")
			}
		}
		// Format the biometric capabilities
		when {
			// Null rather than an empty string when no biometric hardware feature is declared, so
			// the attribute encodes as JSON null.
			capabilities.isEmpty() -> null
			else -> capabilities.joinToString(", ")
		}
	}

	/**
	 * Rebuilt on every access, so each of the three admin-related attributes queries the policy
	 * service separately.
	 */
	val adminInfo: DeviceAdminData
		get() {
			val devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
			val activeDeviceAdminApps: List<ComponentName>? = devicePolicyManager.activeAdmins

			// If there are no active device admin components, return an empty list
			if (activeDeviceAdminApps == null) {
				// A null admin list is reported as no admins, not managed, and an empty mode, the
				// same as an empty list would give.
				return DeviceAdminData(listOf(), false, "")
			}

			val deviceAdminAppPackageNames: MutableList<String> = mutableListOf()
			var isDeviceManaged = false
			var managementMode = ""

			// Every active admin package is listed, but only owner apps change the mode. When
			// several components match, the one latest in the list decides the mode.
			for (device in activeDeviceAdminApps) {
				deviceAdminAppPackageNames.add(device.packageName)

				// Device owner is checked first, so a package that is both device and profile
				// owner is reported as "device_owner".
				if (devicePolicyManager.isDeviceOwnerApp(device.packageName)) {
					managementMode = "device_owner"
					isDeviceManaged = true
				} else if (devicePolicyManager.isProfileOwnerApp(device.packageName)) {
					managementMode = "profile"
					isDeviceManaged = true
				}
			}

			return DeviceAdminData(deviceAdminAppPackageNames, isDeviceManaged, managementMode)
		}

	val hardwareSecurityType: String?
		get() = reader.hardwareSecurityType()

	val timezone: String
		get() {
			val tz = TimeZone.getDefault()
			return "Timezone: ${tz.displayName}, ID: ${tz.id}"
		}

	val biometricCredentialEnrolled: Int?
		get() {
			// Accepts either strong or weak biometrics. 1 means usable now, 0 means hardware
			// present but not ready, and null covers other results such as missing or unavailable
			// hardware.
			return when (BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG or BIOMETRIC_WEAK)) {
				BIOMETRIC_SUCCESS -> 1
				BIOMETRIC_ERROR_NONE_ENROLLED, BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> 0
				else -> null
			}
		}

	val developerModeEnabled: Int?
		get() {
			// Int.MIN_VALUE is the default passed in, so a missing setting can be told apart from
			// a real 0 or 1.
			val settingValue = Settings.Secure.getInt(
				context.contentResolver,
				Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
				Int.MIN_VALUE
			)
			return when (settingValue) {
				// Turns the missing-setting marker into null; any stored value, such as 0 or 1, is
				// passed through as is.
				Int.MIN_VALUE -> null
				else -> settingValue
			}
		}

	val isExternalStorageRemovable: Boolean
		get() {
			return Environment.isExternalStorageRemovable()
		}

	val hardwareSecurityPresent: Boolean?
		get() = reader.hardwareSecurityPresent()

	val isPasscodeSet: Boolean?
		get() {
			// The cast is nullable, so a missing keyguard service gives null instead of an
			// exception.
			val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
			return keyguardManager?.isDeviceSecure
		}

	val isStorageEncrypted: Boolean?
		get() {
			val storageEncryptionStatus = reader.storageEncryptionStatus()
			// An unknown encryption status means the flag is reported as unknown too, not as
			// false.
			return when (storageEncryptionStatus.encryptionStatus) {
				null -> null
				else -> storageEncryptionStatus.isStorageEncrypted
			}
		}

	// Serializes the value to JSON; returns null when the value cannot be encoded
	private fun <T> newAnalytic(serializer: KSerializer<T>, value: T, type: AnalyticType, attributeName: String): Analytic? {
		// Taken before encoding, so the analytic carries the time it was requested.
		val timestamp = TimeUtils.currentTimestamp()
		return try {
			// Any encoding failure is caught here, so get returns null and does not throw.
			Analytic(attributeName, Json.encodeToJsonElement(serializer, value), type, null, timestamp)
		} catch (e: Exception) {
			Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
			null
		}
	}

	/**
	 * Names that do not match any branch return null. Each branch pairs a nullable serializer with
	 * each nullable property, so a null value encodes as JSON null.
	 */
	override fun get(attributeName: String): Analytic? {
		return when (attributeName) {
			"operating_system_security_patch" -> newAnalytic(String.serializer().nullable, securityPatch, AnalyticType.Attribute, attributeName = attributeName)
			"manufacturer" -> newAnalytic(String.serializer(), manufacturer, AnalyticType.Attribute, attributeName = attributeName)
			"model" -> newAnalytic(String.serializer(), model, AnalyticType.Attribute, attributeName = attributeName)
			"os_name" -> newAnalytic(String.serializer(), osName, AnalyticType.Attribute, attributeName = attributeName)
			"os_version" -> newAnalytic(String.serializer(), osVersion, AnalyticType.Attribute, attributeName = attributeName)
			"operating_system_version_identifier" -> newAnalytic(String.serializer(), osVersionIdentifier, AnalyticType.Attribute, attributeName = attributeName)
			"reporting_app" -> newAnalytic(String.serializer(), reportingApp, AnalyticType.Attribute, attributeName = attributeName)
			"biometric_capabilities" -> newAnalytic(String.serializer().nullable, biometricCapabilities, AnalyticType.Attribute, attributeName = attributeName)
			"device_administrator_apps" -> newAnalytic(String.serializer(), adminInfo.deviceAdminApps.joinToString(", "), AnalyticType.Attribute, attributeName = attributeName)
			"managed" -> newAnalytic(Boolean.serializer(), adminInfo.isManaged, AnalyticType.Attribute, attributeName = attributeName)
			"management_mode" -> newAnalytic(String.serializer(), adminInfo.managementMode, AnalyticType.Attribute, attributeName = attributeName)
			"storage_encryption_status" -> newAnalytic(String.serializer().nullable, reader.storageEncryptionStatus().encryptionStatus, AnalyticType.Attribute, attributeName = attributeName)
			"storage_encrypted" -> newAnalytic(Boolean.serializer().nullable, isStorageEncrypted, AnalyticType.Attribute, attributeName = attributeName)
			"hardware_security_type" -> newAnalytic(String.serializer().nullable, hardwareSecurityType, AnalyticType.Attribute, attributeName = attributeName)
			"hardware_security_present" -> newAnalytic(Boolean.serializer().nullable, hardwareSecurityPresent, AnalyticType.Attribute, attributeName = attributeName)
			"biometric_credential_enrolled" -> newAnalytic(Int.serializer().nullable, biometricCredentialEnrolled, AnalyticType.Attribute, attributeName = attributeName)
			"passcode_set" -> newAnalytic(Boolean.serializer().nullable, isPasscodeSet, AnalyticType.Attribute, attributeName = "passcode_set")
			"timezone" -> newAnalytic(String.serializer(), timezone, AnalyticType.Attribute, attributeName = attributeName)
			"developer_mode_enabled" -> newAnalytic(Int.serializer().nullable, developerModeEnabled, AnalyticType.Attribute, attributeName = attributeName)
			"removable_storage_present" -> newAnalytic(Boolean.serializer(), isExternalStorageRemovable, AnalyticType.Attribute, attributeName = attributeName)
			else -> null
		}
	}

	/**
	 * Has to list exactly the names handled in get; a name added to only one of them is either
	 * never routed here or always answered with null.
	 */
	override fun servesAttribute(attributeName: String): Boolean {
		return when (attributeName) {
			"operating_system_security_patch" -> true
			"manufacturer" -> true
			"model" -> true
			"os_name" -> true
			"os_version" -> true
			"operating_system_version_identifier" -> true
			"reporting_app" -> true
			"biometric_capabilities" -> true
			"device_administrator_apps" -> true
			"managed" -> true
			"management_mode" -> true
			"storage_encryption_status" -> true
			"storage_encrypted" -> true
			"hardware_security_type" -> true
			"hardware_security_present" -> true
			"biometric_credential_enrolled" -> true
			"passcode_set" -> true
			"timezone" -> true
			"developer_mode_enabled" -> true
			"removable_storage_present" -> true
			else -> false
		}
	}
}
