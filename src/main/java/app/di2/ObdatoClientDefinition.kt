package app.di2

import com.lanrilor.obdato.ObdatoServiceClient

object ObdatoClientDefinition : Function2<js.a_2, gs.a_2, ObdatoServiceClient> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): ObdatoServiceClient {
        // Constructed without arguments, so nothing from p1 or p2 reaches it.
        return ObdatoServiceClient()
    }
}
