package app.di2

import app.coroutines.h0_2
import app.coroutines.v0_2

// Factory for the shared coroutine dispatcher
object DefaultDispatcherFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): h0_2 {
        return v0_2.b()
    }
}
