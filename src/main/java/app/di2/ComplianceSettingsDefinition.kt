package app.di2

import com.lanrilor.sdk.configuration.SettingsFetchHelper

object ComplianceSettingsDefinition : Function2<js.a_2, gs.a_2, SettingsFetchHelper> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): SettingsFetchHelper {
        // Only p1 feeds the helper; p2 is not read.
        return SettingsFetchHelper(rr.a_2.a(p1))
    }
}
