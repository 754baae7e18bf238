package app.di2

import com.lanrilor.sdk.configuration.ComplianceSettingsMessage

object ComplianceSettingsBuilderFactory : Function2<js.a_2, gs.a_2, ComplianceSettingsMessage.Builder> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): ComplianceSettingsMessage.Builder {
        // Returns a fresh, empty builder on each call; p1 and p2 are unused.
        return ComplianceSettingsMessage.Builder()
    }
}
