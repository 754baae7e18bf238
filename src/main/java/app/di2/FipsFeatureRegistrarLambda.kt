/*
 * Module-internal Koin factory that builds a FipsFeatureRegistrar with no dependencies.
 */
package app.di2

import feature.FipsFeatureRegistrar

internal object FipsFeatureRegistrarLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): FipsFeatureRegistrar {
        return FipsFeatureRegistrar()
    }
}
