/*
 * Logs every feature state change passed to onStateChange, and for the x86 FIPS feature also logs
 * a line confirming the toggle.
 */
package feature

import app.util.Logger2
import com.lanrilor.feature.StateValue

class FeatureChangeListener {
    companion object {
        private const val TAG = "FeatureChangeLsn"
    }

    fun onStateChange(featureId: String, stateValue: StateValue) {
        Logger2.i(TAG, "$featureId state changed, ${stateValue.name}")
        when (featureId) {
            FipsFeatureRegistrar.FEATURE_X86_FIPS -> {
                Logger2.i(TAG, "Toggled x86 FIPS mode successfully")
            }
        }
    }
}
