package app.di2

import app.provided.ProvidedInstance

object ProvidedInstanceLambda {
    fun create(scope: js.a_2, params: gs.a_2): ProvidedInstance {
        return ProvidedInstance()
    }
}
