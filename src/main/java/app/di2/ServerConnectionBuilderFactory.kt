/*
 * Produces a new ServerConnectionBuilder each time it is called, without reading the scope or any
 * parameters.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import app.util.ServerConnectionBuilder

object ServerConnectionBuilderFactory {
    fun create(scope: DiScope, params: DiParams): ServerConnectionBuilder {
        val builder = ServerConnectionBuilder()
        return builder
    }
}
