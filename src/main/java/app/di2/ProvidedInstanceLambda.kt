/*
 * Koin factory that builds a ProvidedInstance with no parameters or dependencies.
 */
package app.di2

import app.provided.ProvidedInstance

object ProvidedInstanceLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ProvidedInstance {
        return ProvidedInstance()
    }
}
