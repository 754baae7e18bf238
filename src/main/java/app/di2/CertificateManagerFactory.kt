/*
 * Builds a CertificateManager from the SDKContext resolved from the Koin scope, so SDKContext must
 * be registered before this factory runs.
 */
package app.di2

import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.context.SDKContext

// Factory for CertificateManager
object CertificateManagerFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): CertificateManager {
        val sdkContext = scope.get<Any>(SDKContext::class, null, null) as SDKContext
        return CertificateManager(sdkContext)
    }
}
