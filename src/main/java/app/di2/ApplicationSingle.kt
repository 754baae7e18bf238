/*
 * Hands the container the Application already stored in KoinSetup.application rather than creating
 * a new instance.
 */
package app.di2

import android.app.Application
import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams

object ApplicationSingle {
    fun create(scope: DiScope, params: DiParams): Application {
        return KoinSetup.application
    }
}
