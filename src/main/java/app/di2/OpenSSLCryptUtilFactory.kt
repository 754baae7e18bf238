package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import app.scope.ContextScopeUtil
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil

object OpenSSLCryptUtilFactory {
    fun create(scope: DiScope, params: DiParams): OpenSSLCryptUtil {
        return OpenSSLCryptUtil.createInstance(ContextScopeUtil.contextOf(scope))
    }
}
