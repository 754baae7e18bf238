/*
 * Builds a CddNetworkMessage from the String passed as the first injection parameter; nothing is
 * drawn from the scope itself.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.core.security.cdd.CddNetworkMessage

internal object CddNetworkMessageFactory {
    fun create(scope: DiScope, params: DiParams): CddNetworkMessage {
        val value = params.elementAt<Any>(0, String::class) as String
        return CddNetworkMessage(value)
    }
}
