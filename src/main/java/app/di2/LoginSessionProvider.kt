/*
 * Creates a fresh ListenerRegistry for the container each time, using neither the scope nor any
 * parameters.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.login.ListenerRegistry

object LoginSessionProvider {
    fun create(scope: DiScope, params: DiParams): ListenerRegistry {
        val registry = ListenerRegistry()
        return registry
    }
}
