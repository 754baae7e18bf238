/*
 * Koin factory that constructs a new OpenSSLTracer with no arguments.
 */
package app.di2

import com.lanrilor.crypto.openssl.OpenSSLTracer

object OpenSslLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): OpenSSLTracer {
        return OpenSSLTracer()
    }
}
