/*
 * Builds a CertificateSchema from the SDKContext resolved from the Koin scope; the local named
 * appConfig holds that SDKContext.
 */
package app.di2

import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.storage.CertificateSchema

// Factory for CertificateSchema
object SdkStorageFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): CertificateSchema {
        val appConfig = scope.get<Any>(SDKContext::class, null, null) as SDKContext
        return CertificateSchema(appConfig)
    }
}
