package app.di2

import r.e_2

object ContextHolderLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): e_2 {
        return e_2.g(params.elementAt<Any>(0, android.content.Context::class) as android.content.Context)
    }
}
