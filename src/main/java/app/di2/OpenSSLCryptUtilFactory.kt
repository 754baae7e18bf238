/*
 * Obtains an OpenSSLCryptUtil through its createInstance method, passing the Android context the
 * Koin scope was started with.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import org.koin.android.ext.koin.androidContext
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil

object OpenSSLCryptUtilFactory {
    fun create(scope: DiScope, params: DiParams): OpenSSLCryptUtil {
        return OpenSSLCryptUtil.createInstance(scope.androidContext())
    }
}
