package app.di2

import com.lanrilor.core.compliance.AWReportingConfig
import compliance.PreferenceStore

// Factory for AWReportingConfig
object AWReportingConfigFactory {

    fun create(scope: js.a_2, params: gs.a_2): PreferenceStore {
        return AWReportingConfig()
    }
}
