package app.di2

import com.lanrilor.crypto.openssl.c_2

object OpenSslLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): c_2 {
        return c_2()
    }
}
