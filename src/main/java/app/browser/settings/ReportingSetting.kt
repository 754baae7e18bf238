/*
 * Declares reporting settings whose values are read and written through the shared Setting store.
 */
package app.browser.settings

abstract class ReportingSetting(type: Class<*>, key: String, defaultValue: Any?) : Setting(type, key, defaultValue) {
    fun setValue(value: Any?) = store.setValue(this, value)

    object AnalyticsDataSentSetting :
        ReportingSetting(Boolean::class.java, "OpsDataAnalyticsDataSent", false)
}
