package detection

import android.content.Context

/**
 * Checks that the system services this process is handed are the platform's own classes: a service
 * object loaded by another class loader has been replaced (hooked) in this process.
 */
object DetectionHelper {

    private val services = arrayOf(Context.ACTIVITY_SERVICE, Context.WINDOW_SERVICE, Context.CONNECTIVITY_SERVICE)

    /** The number of system services (and the package manager) that are not the platform's; 0 when none. */
    fun checkSystemService(context: Context): Int {
        val platformLoader = Context::class.java.classLoader
        val handed = services.mapNotNull { context.getSystemService(it) } + context.packageManager
        return handed.count { it.javaClass.classLoader != platformLoader }
    }
}
