package app.di2

import app.rensalia.RensaLiaVerifier

object ServiceComponentFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, RensaLiaVerifier> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): RensaLiaVerifier {
        // Each call returns a distinct RensaLiaVerifier; no state is shared here.
        return RensaLiaVerifier()
    }
}
