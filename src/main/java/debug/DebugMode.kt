package debug

import android.content.Context
import android.content.pm.ApplicationInfo

/** Whether the hosting application runs as a debuggable build; read once when the SDK starts. */
object DebugMode {
    @Volatile
    private var enabled = false

    fun init(context: Context) {
        enabled = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun isEnabled(): Boolean = enabled
}
