package app.di2

import app.rensalia.RensaLiaStateChecker

object TelemetryBufferFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, RensaLiaStateChecker> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): RensaLiaStateChecker {
        // Returns a new RensaLiaStateChecker each time; both arguments are ignored.
        return RensaLiaStateChecker()
    }
}
