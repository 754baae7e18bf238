package sdkutil

import android.content.Context
import com.bradaria.websdk.net.NetworkAccessValidator
import com.bradaria.websdk.net.NetworkUtility
import com.lanrilor.sdk.context.SDKContextHolder

/**
 * Applies the console's network access policy (the NetworkAccessV2 settings) to the app's
 * [NetworkUtility]: with EnableNetworkAccess on, WiFi and cellular connections are allowed as
 * AllowWiFiConnection and AllowCellularConnection say; off, every connection is allowed.
 */
object NetworkAccessHelper {
    private const val SECTION = "NetworkAccessV2"

    fun refresh(context: Context) {
        val settings = SDKContextHolder.getInstance().getSdkConfiguration()
        val validator = if (settings.getBoolean(SECTION, "EnableNetworkAccess")) {
            NetworkAccessValidator(
                allowWifi = settings.getBoolean(SECTION, "AllowWiFiConnection"),
                allowMobileData = settings.getBoolean(SECTION, "AllowCellularConnection")
            )
        } else {
            NetworkAccessValidator()
        }
        NetworkUtility.getInstance(context, validator).validator = validator
    }
}
