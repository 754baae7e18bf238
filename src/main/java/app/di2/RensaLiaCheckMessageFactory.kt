package app.di2

import com.lanrilor.bizlib.rensalia.RensaLiaCheckMessage

object RensaLiaCheckMessageFactory : Function2<js.a_2, gs.a_2, RensaLiaCheckMessage> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): RensaLiaCheckMessage {
        // The message needs no inputs, so both parameters go unused.
        return RensaLiaCheckMessage()
    }
}
