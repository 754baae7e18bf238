/*
 * Wraps the String given as the first injection parameter in a new MTDConfigFetchMessage; the cast
 * fails if it is not a String.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.sdk.api.MTDConfigFetchMessage

object MtdConfigFetchMessageFactory {
    fun create(scope: DiScope, params: DiParams): MTDConfigFetchMessage {
        val value = params.elementAt<Any>(0, String::class) as String
        return MTDConfigFetchMessage(value)
    }
}
