package app.di2

import app.rensalia.RensaLiaStateChecker

object TelemetryBufferFactory : Function2<js.a_2, gs.a_2, RensaLiaStateChecker> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): RensaLiaStateChecker {
        // Returns a new RensaLiaStateChecker each time; both arguments are ignored.
        return RensaLiaStateChecker()
    }
}
