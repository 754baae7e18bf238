/*
 * Koin definition returning a newly constructed ObdatoServiceClient on every call, with no scope
 * lookups and no caller parameters read.
 */
package app.di2

import com.lanrilor.obdato.ObdatoServiceClient

object ObdatoClientDefinition : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ObdatoServiceClient> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): ObdatoServiceClient {
        return ObdatoServiceClient()
    }
}
