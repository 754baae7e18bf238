package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.lanrilor.login.ListenerRegistry

object LoginSessionProvider {
    fun create(scope: DiScope, params: DiParams): ListenerRegistry {
        val registry = ListenerRegistry()
        return registry
    }
}
