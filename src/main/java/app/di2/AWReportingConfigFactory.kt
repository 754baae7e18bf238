/*
 * Koin factory that ignores its scope and parameters and returns a new AWReportingConfig typed as
 * PreferenceStore.
 */
package app.di2

import com.lanrilor.core.compliance.AWReportingConfig
import compliance.PreferenceStore

// Factory for AWReportingConfig
object AWReportingConfigFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): PreferenceStore {
        return AWReportingConfig()
    }
}
