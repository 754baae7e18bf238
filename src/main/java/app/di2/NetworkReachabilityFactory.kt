/*
 * Supplies a newly constructed NetworkReachability to the container, built without arguments and
 * without consulting the scope.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.solleno.NetworkReachability

object NetworkReachabilityFactory {
    fun create(scope: DiScope, params: DiParams): NetworkReachability {
        val reachability = NetworkReachability()
        return reachability
    }
}
