/*
 * Returns a new CertificateStore on each call; scope and parameters are unused.
 */
package app.di2

import com.lanrilor.storage.CertificateStore

// Factory for CertificateStore
object StorageFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): CertificateStore {
        return CertificateStore()
    }
}
