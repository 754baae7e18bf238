/*
 * Koin factory that builds a new ComplianceHelper on each call, without reading the scope or
 * parameters.
 */
package app.di2

import compliance.ComplianceHelper

object ComplianceHelperLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): compliance.ComplianceHelper {
        return ComplianceHelper()
    }
}
