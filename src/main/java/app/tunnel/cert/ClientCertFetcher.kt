package app.tunnel.cert

import android.content.Context
import certificate.CertificateFetchDetails
import com.lanrilor.browser.util.TaskScheduler
import com.lanrilor.gateway.config.TunnelConfiguration
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKStatusCode
import com.lanrilor.sdk.certificate.CertificateFetchResult
import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Makes sure the tunnel's client certificate (the config's certificate GUID, issued with its SCEP
 * token) is in the SDK key store, off the calling thread, then hands the config back to the
 * callback under the request code.
 */
class ClientCertFetcher : KoinComponent {

    fun ensureClientCert(requestCode: Int, callback: AwSdkContextImpl.KeyStoreCallback,
                         config: TunnelConfiguration, context: Context) {
        TaskScheduler.getInstance().schedule(0) {
            try {
                val details = CertificateFetchDetails(config.clientCertGUID, "", config.clientCertGUID, config.scepToken)
                val result = get<CertificateManager>().fetchCertificate(context, details, false)
                if (result.status == CertificateFetchResult.Status.SUCCESS) {
                    callback.onSuccess(requestCode, config)
                } else {
                    callback.onFailed(LanriLorSDKException(SDKStatusCode.SDK_CERT_FETCH_FAILED))
                }
            } catch (e: LanriLorSDKException) {
                callback.onFailed(e)
            }
        }
    }
}
