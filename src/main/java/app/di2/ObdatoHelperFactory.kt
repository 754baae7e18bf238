/*
 * Returns a new ObdatoServiceClient.Helper for each request, constructed with no arguments and no
 * scope dependencies.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.obdato.ObdatoServiceClient

object ObdatoHelperFactory {
    fun create(scope: DiScope, params: DiParams): ObdatoServiceClient.Helper {
        val helper = ObdatoServiceClient.Helper()
        return helper
    }
}
