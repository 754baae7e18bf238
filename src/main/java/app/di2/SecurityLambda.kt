package app.di2

import com.lanrilor.core.security.b_2

object SecurityLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): b_2 {
        return b_2()
    }
}
