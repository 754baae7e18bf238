/*
 * Koin factory for ParameterizedInstance that takes an InstanceParameter at position 0 and a
 * Boolean at position 1 from the caller.
 */
package app.di2

import app.provided.InstanceParameter
import app.provided.ParameterizedInstance

object ParameterizedInstanceLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ParameterizedInstance {
        // Both casts fail if the caller passes the values in a different order.
        return ParameterizedInstance(
            params.elementAt<Any>(0, InstanceParameter::class) as InstanceParameter,
            params.elementAt<Any>(1, Boolean::class) as Boolean
        )
    }
}
