/*
 * Koin factory for AppStatusMessage that takes the Context from the scope and two caller-supplied
 * Strings at parameter positions 0 and 1.
 */
package app.di2

import android.content.Context
import com.lanrilor.net.AppStatusMessage

object AppStatusMessageLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): AppStatusMessage {
        // The caller must pass both strings in this order, and the casts fail for any non-String
        // value.
        return AppStatusMessage(
            scope.get<Any>(Context::class, null, null) as Context,
            params.elementAt<Any>(0, String::class) as String,
            params.elementAt<Any>(1, String::class) as String
        )
    }
}
