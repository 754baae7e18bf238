/*
 * Gives the container a fresh FeatureModuleGate on each call, built with no arguments and no scope
 * lookups.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import feature.FeatureModuleGate

object FeatureModuleGateFactory {
    fun create(scope: DiScope, params: DiParams): FeatureModuleGate {
        val gate = FeatureModuleGate()
        return gate
    }
}
