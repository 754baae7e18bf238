/*
 * Koin factory for MDMStatusV1Message made from three caller-supplied Strings at positions 0, 1
 * and 2, with no scope dependencies.
 */
package app.di2

import com.lanrilor.net.MDMStatusV1Message

object MdmStatusMessageLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): MDMStatusV1Message {
        return MDMStatusV1Message(
            params.elementAt<Any>(0, String::class) as String,
            params.elementAt<Any>(1, String::class) as String,
            params.elementAt<Any>(2, String::class) as String
        )
    }
}
