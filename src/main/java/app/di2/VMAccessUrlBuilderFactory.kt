/*
 * Returns a new VMAccessUrlBuilder for each request, constructed without arguments and independent
 * of the scope and parameters.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.ws1.wha.authorize.VMAccessUrlBuilder

object VMAccessUrlBuilderFactory {
    fun create(scope: DiScope, params: DiParams): VMAccessUrlBuilder {
        val builder = VMAccessUrlBuilder()
        return builder
    }
}
