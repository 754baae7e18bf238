package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.ws1.wha.authorize.VMAccessUrlBuilder

object VMAccessUrlBuilderFactory {
    fun create(scope: DiScope, params: DiParams): VMAccessUrlBuilder {
        val builder = VMAccessUrlBuilder()
        return builder
    }
}
