/*
 * Koin definition returning a new VidmSettingsMessage.VidmSettingsProvider each call; it reads
 * nothing from the scope or the caller's parameters.
 */
package app.di2

import com.lanrilor.vidm.VidmSettingsMessage

object VidmSettingsBuilderFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, VidmSettingsMessage.VidmSettingsProvider> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): VidmSettingsMessage.VidmSettingsProvider {
        return VidmSettingsMessage.VidmSettingsProvider()
    }
}
