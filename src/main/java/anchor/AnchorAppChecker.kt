package anchor

import android.content.Context
import android.content.pm.PackageManager
import com.lanrilor.sdk.LanriLorPackages
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Whether one of the anchor apps (the device-management agents the SDK binds to) is installed. */
object AnchorAppChecker : KoinComponent {
    private val context: Context by inject()

    @JvmStatic
    fun isAnchorAppPresent(): Boolean = LanriLorPackages.PACKAGE_NAMES.any {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
