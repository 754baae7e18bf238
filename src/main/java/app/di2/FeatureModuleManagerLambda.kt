/*
 * Koin factory that builds a new FeatureModuleManager without reading the scope or parameters.
 */
package app.di2

import feature.FeatureModuleManager

object FeatureModuleManagerLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): FeatureModuleManager {
        return FeatureModuleManager()
    }
}
