/*
 * Assembles a RevocationChecker from the Android context plus four dependencies resolved from the
 * scope: SDKContext, CertificateChains, CertificateManager and OpenSSLCryptUtil.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import org.koin.android.ext.koin.androidContext
import app.util.CertificateChains
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil
import com.lanrilor.revocationcheck.RevocationChecker
import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.context.SDKContext

object RevocationCheckerSingle {
    fun create(scope: DiScope, params: DiParams): RevocationChecker {
        // Each of these four dependencies must already be registered in the container; a missing
        // definition makes its lookup fail before the checker exists.
        return RevocationChecker(scope.androidContext(), scope.get<Any>(SDKContext::class, null, null) as SDKContext, scope.get<Any>(CertificateChains::class, null, null) as CertificateChains, scope.get<Any>(CertificateManager::class, null, null) as CertificateManager, scope.get<Any>(OpenSSLCryptUtil::class, null, null) as OpenSSLCryptUtil)
    }
}
