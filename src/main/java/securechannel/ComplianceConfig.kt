package securechannel

import android.content.Context
import app.util.Logger2
import app.util.PreferenceErrorReporter
import com.lanrilor.storage.PreferenceErrorListener
import org.koin.java.KoinJavaComponent

/**
 * Reports the outcome SecureMessage found for a secure channel exchange: 2 when a response was
 * decrypted, a negative code for a failure (-1 RSA precondition, -2 response decryption, -3 setup
 * in progress, -4 channel not enabled, -5 protection key missing, -6 request not signed).
 */
object ComplianceConfig {

    @JvmStatic
    fun report(event: Int) {
        Logger2.debug("SecureChannelEvent", "Secure channel event $event")
        if (event < 0) {
            PreferenceErrorReporter.reportErrors(
                KoinJavaComponent.get<Context>(Context::class.java),
                PreferenceErrorListener.PreferenceErrorCode.SECURE_CHANNEL_FAILURE,
                "Secure channel event $event")
        }
    }
}
