/*
 * Koin factory that returns the ContextHolder object itself, so every request gets that same
 * instance.
 */
package app.di2

import app.context.ContextHolder

object ContextHolderLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ContextHolder {
        return ContextHolder
    }
}
