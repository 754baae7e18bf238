package app.di2

import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.storage.CertificateSchema

// Factory for CertificateSchema
object SdkStorageFactory {

    fun create(scope: js.a_2, params: gs.a_2): CertificateSchema {
        val appConfig = scope.e(SDKContext::class, null, null) as SDKContext
        return CertificateSchema(appConfig)
    }
}
