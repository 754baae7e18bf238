package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import app.rc.RcProvider
import app.rc.RcProviderImpl

object RcSingleProvider {
    fun create(scope: DiScope, params: DiParams): RcProvider {
        val provider = RcProviderImpl()
        return provider
    }
}
