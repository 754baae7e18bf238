package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import app.util.ServerConnectionBuilder

object ServerConnectionBuilderFactory {
    fun create(scope: DiScope, params: DiParams): ServerConnectionBuilder {
        val builder = ServerConnectionBuilder()
        return builder
    }
}
