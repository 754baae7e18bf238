package app.di2

import r.e_2

object ContextHolderLambda {
    fun create(scope: js.a_2, params: gs.a_2): e_2 {
        return e_2.g(params.a(0, android.content.Context::class) as android.content.Context)
    }
}
