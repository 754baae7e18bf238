/*
 * Koin definition returning a fresh ComplianceSettingsMessage.ComplianceFetcher on every
 * invocation; neither the scope nor the caller's parameters are read.
 */
package app.di2

import com.lanrilor.sdk.configuration.ComplianceSettingsMessage

object ComplianceSettingsBuilderFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ComplianceSettingsMessage.ComplianceFetcher> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): ComplianceSettingsMessage.ComplianceFetcher {
        return ComplianceSettingsMessage.ComplianceFetcher()
    }
}
