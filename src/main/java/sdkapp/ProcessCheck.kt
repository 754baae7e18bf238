package sdkapp

import android.app.Application
import android.content.Context

/** Tells whether this process is one of the application's secondary (named) processes. */
object ProcessCheck {
    fun isSecondaryProcess(context: Context): Boolean {
        val processName = Application.getProcessName() ?: return false
        return processName != context.packageName
    }
}
