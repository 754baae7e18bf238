/*
 * Koin factory for SdkConfiguration, built from the applicationContext of the Application that the
 * root Koin container resolves.
 */
package app.di2

object ConfigurationLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): com.lanrilor.sdk.configuration.SdkConfiguration {
        return com.lanrilor.sdk.configuration.SdkConfiguration(scope.getKoin().get<android.app.Application>().applicationContext)
    }
}
