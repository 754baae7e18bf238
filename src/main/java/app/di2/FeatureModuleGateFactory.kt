package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import feature.FeatureModuleGate

object FeatureModuleGateFactory {
    fun create(scope: DiScope, params: DiParams): FeatureModuleGate {
        val gate = FeatureModuleGate()
        return gate
    }
}
