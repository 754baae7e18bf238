package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.lanrilor.core.security.cdd.CddNetworkMessage

object CddNetworkMessageFactory {
    fun create(scope: DiScope, params: DiParams): CddNetworkMessage {
        val value = params.get(0, String::class) as String
        return CddNetworkMessage(value)
    }
}
