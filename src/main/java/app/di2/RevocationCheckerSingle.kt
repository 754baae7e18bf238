package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import app.scope.ContextScopeUtil
import app.util.CertificateChains
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil
import com.lanrilor.revocationcheck.RevocationChecker
import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.context.SDKContext

object RevocationCheckerSingle {
    fun create(scope: DiScope, params: DiParams): RevocationChecker {
        return RevocationChecker(ContextScopeUtil.contextOf(scope), scope.get(SDKContext::class, null, null) as SDKContext, scope.get(CertificateChains::class, null, null) as CertificateChains, scope.get(CertificateManager::class, null, null) as CertificateManager, scope.get(OpenSSLCryptUtil::class, null, null) as OpenSSLCryptUtil)
    }
}
