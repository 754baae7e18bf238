package app.di2

import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.context.SDKContext

// Factory for CertificateManager
object CertificateManagerFactory {

    fun create(scope: js.a_2, params: gs.a_2): CertificateManager {
        val sdkContext = scope.e(SDKContext::class, null, null) as SDKContext
        return CertificateManager(sdkContext)
    }
}
