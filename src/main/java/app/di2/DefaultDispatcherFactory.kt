/*
 * Provides Dispatchers.IO as the CoroutineDispatcher, so every call returns the same shared
 * dispatcher instead of creating one.
 */
package app.di2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

// Factory for the shared coroutine dispatcher
object DefaultDispatcherFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): CoroutineDispatcher {
        return Dispatchers.IO
    }
}
