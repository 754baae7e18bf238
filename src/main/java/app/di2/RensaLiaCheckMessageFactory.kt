/*
 * Koin definition building a new RensaLiaCheckMessage per call; it needs nothing from the scope
 * and ignores any caller parameters.
 */
package app.di2

import com.lanrilor.bizlib.rensalia.RensaLiaCheckMessage

object RensaLiaCheckMessageFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, RensaLiaCheckMessage> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): RensaLiaCheckMessage {
        return RensaLiaCheckMessage()
    }
}
