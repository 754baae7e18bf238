package app.di2

import app.solleno.SslPinningFailureHandler

object ScopeComponentDefinition : Function2<js.a_2, gs.a_2, SslPinningFailureHandler> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): SslPinningFailureHandler {
        // A fresh handler on each call, built with no injected dependencies.
        return SslPinningFailureHandler()
    }
}
