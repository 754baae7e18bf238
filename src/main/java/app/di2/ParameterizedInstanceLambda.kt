package app.di2

import app.provided.InstanceParameter
import app.provided.ParameterizedInstance

object ParameterizedInstanceLambda {
    fun create(scope: js.a_2, params: gs.a_2): ParameterizedInstance {
        return ParameterizedInstance(
            params.a(0, InstanceParameter::class) as InstanceParameter,
            params.a(1, Boolean::class) as Boolean
        )
    }
}
