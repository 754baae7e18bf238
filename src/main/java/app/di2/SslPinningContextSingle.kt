package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.lanrilor.solleno.SSLPinningContext

object SslPinningContextSingle {
    fun create(scope: DiScope, params: DiParams): SSLPinningContext {
        return KoinSetup.application as SSLPinningContext
    }
}
