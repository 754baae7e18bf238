package app.di2

import feature.FeatureModuleManager

object FeatureModuleManagerLambda {
    fun create(scope: js.a_2, params: gs.a_2): FeatureModuleManager {
        return FeatureModuleManager()
    }
}
