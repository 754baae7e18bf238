package app.di2

import app.rensalia.RensaLiaVerifier

object ServiceComponentFactory : Function2<js.a_2, gs.a_2, RensaLiaVerifier> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): RensaLiaVerifier {
        // Each call returns a distinct RensaLiaVerifier; no state is shared here.
        return RensaLiaVerifier()
    }
}
