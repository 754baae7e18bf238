package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.lanrilor.solleno.SolleNoState
import com.lanrilor.solleno.SSLPinningContext

object SslPinningWrapperSingle {
    fun create(scope: DiScope, params: DiParams): SolleNoState {
        return SolleNoState(scope.get(SSLPinningContext::class, null, null) as SSLPinningContext)
    }
}
