/*
 * Declares data-policy settings in two groups, read and written through the shared Setting store.
 */
package app.browser.settings

abstract class DataPolicySetting(type: Class<*>, val group: String, key: String, defaultValue: Any?) :
    Setting(type, key, defaultValue) {

    object DataLossPreventionSetting :
        DataPolicySetting(Boolean::class.java, "DataLossPreventionV2", "EnableDataLossPrevention", false)

    object CameraSetting :
        DataPolicySetting(Boolean::class.java, "DataLossPreventionV2", "EnableCamera", true) {
        val isCameraEnabled: Boolean
            get() {
                // The camera flag matters only when data loss prevention is on: with
                // EnableDataLossPrevention false this returns true even if EnableCamera is false;
                // with it true, the EnableCamera value is returned as is.
                val ignoreCameraSetting = !(DataLossPreventionSetting.value as Boolean)
                if (ignoreCameraSetting) {
                    return true
                }
                return value as Boolean
            }
    }

    object PrintingSetting :
        DataPolicySetting(Boolean::class.java, "DataLossPreventionV2", "EnablePrinting", false)

    object UseEnrollmentCredentialsSetting :
        DataPolicySetting(Boolean::class.java, "PasscodePoliciesV2", "UseEnrollmentCredentials", true)

    object AllowedSitesSetting :
        DataPolicySetting(String::class.java, "PasscodePoliciesV2", "AllowedSites", "")
}
