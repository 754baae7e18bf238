package app.di2

import compliance.ComplianceHelper

object ComplianceHelperLambda {
    fun create(scope: js.a_2, params: gs.a_2): compliance.ComplianceHelper {
        return ComplianceHelper()
    }
}
