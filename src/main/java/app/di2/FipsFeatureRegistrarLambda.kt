package app.di2

import feature.FipsFeatureRegistrar

object FipsFeatureRegistrarLambda {
    fun create(scope: js.a_2, params: gs.a_2): FipsFeatureRegistrar {
        return FipsFeatureRegistrar()
    }
}
