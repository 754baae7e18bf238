package app.di2

import app.solleno.SslWarningHandler

object ScStoreDefinition : Function2<js.a_2, gs.a_2, SslWarningHandler> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): SslWarningHandler {
        // A new SslWarningHandler on each call, with no dependencies passed in.
        return SslWarningHandler()
    }
}
