/*
 * Koin definition that builds a SettingsFetchHelper around the Android Context registered with
 * Koin, so Koin must have been started with an Android context.
 */
package app.di2

import org.koin.android.ext.koin.androidContext

import com.lanrilor.sdk.configuration.SettingsFetchHelper

object ComplianceSettingsDefinition : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SettingsFetchHelper> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): SettingsFetchHelper {
        return SettingsFetchHelper(p1.androidContext())
    }
}
