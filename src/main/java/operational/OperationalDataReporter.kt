package operational

import android.content.Context
import androidx.preference.PreferenceManager
import app.util.AppInfo
import java.util.concurrent.TimeUnit

/**
 * When SDKManager reports the app's operational data to the agent app: only for an app without the
 * SDK framework (the framework reports itself), and at most once a day (the time of the last
 * report is kept under "opDataHubReportingTimeStamp").
 */
object OperationalDataReporter {

    private val REPORTING_INTERVAL = TimeUnit.DAYS.toMillis(1)

    fun isFrameworkIntegrated(): Boolean = try {
        Class.forName("com.lanrilor.app.AWApplication")
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    fun shouldReport(context: Context): Boolean {
        val lastReport = PreferenceManager.getDefaultSharedPreferences(context).getLong("opDataHubReportingTimeStamp", 0)
        return System.currentTimeMillis() - lastReport >= REPORTING_INTERVAL
    }

    fun getClientSdkVersion(): String = AppInfo.getSdkVersion()
}
