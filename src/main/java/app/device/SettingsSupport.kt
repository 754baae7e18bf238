package app.device

import android.os.Build

/**
 * Whether the system settings offer the biometric enrollment screen (Android 11 and later);
 * older systems get the plain security settings instead (BaseAuthFragment).
 */
object SettingsSupport {

    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
