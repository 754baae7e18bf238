/*
 * Creates a fresh TdHolder with no arguments each time the container asks for one.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import app.payload2.TdHolder

object TdFactory {
    fun create(scope: DiScope, params: DiParams): TdHolder {
        val holder = TdHolder()
        return holder
    }
}
