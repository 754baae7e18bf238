package com.lanrilor.revocationcheck

import android.content.Context
import app.util.CertificateChains
import app.util.Logger2
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil
import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.context.SDKContext
import java.net.URI
import java.security.MessageDigest
import java.security.cert.CertPathValidator
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateFactory
import java.security.cert.PKIXParameters
import java.security.cert.PKIXRevocationChecker
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

/**
 * The SDK's revocation checker: checks a server chain over OCSP (the configured responder, or the
 * certificates' Authority Information Access when that is allowed) and keeps each answer in the
 * [RevocationCheckCache] until its next update, [RevocationCheckConfig.revocationStatusTtl] days on.
 */
class RevocationChecker(
    private val context: Context,
    private val sdkContext: SDKContext,
    private val certificateChains: CertificateChains,
    private val certificateManager: CertificateManager,
    private val cryptUtil: OpenSSLCryptUtil
) : revocation.RevocationChecker {

    private var config: RevocationCheckConfig = RevocationCheckConfig.defaultConfig()
    private val cache by lazy { RevocationCheckCache(context) }

    override fun configure(config: RevocationCheckConfig) {
        this.config = config
    }

    override fun isModeEnabled(mode: Int): Boolean = config.revocationCheckUsingOCSPEnabled == mode

    override fun check(certificates: Array<X509Certificate>, response: RevocationCheckResponse?): RevocationCheckResponse? {
        if (certificates.isEmpty()) throw EmptyCertificateChainException("No certificates to check")
        if (!isModeEnabled(RevocationCheckConfig.REVOCATION_CHECK_ENABLED_OCSP)) return response
        val leaf = certificates[0]
        val alias = sha1Alias(leaf)
        cache.getResponse(ROLE_SERVER, alias)?.let {
            if (it.nextUpdate > System.currentTimeMillis()) return it
        }
        var flags = 0
        var status = STATUS_GOOD
        try {
            validate(certificates)
        } catch (e: CertPathValidatorException) {
            Logger2.info(TAG, "revocation check failed: ${e.message}")
            if (e.reason == CertPathValidatorException.BasicReason.REVOKED) {
                flags = flags or ERROR_REVOKED
                status = STATUS_REVOKED
            } else {
                flags = flags or ERROR_CHECK_FAILED
                status = STATUS_UNKNOWN
            }
        }
        val strictness = config.revocationStrictness
        val result = RevocationCheckResponse(
            leaf.subjectX500Principal.name,
            System.currentTimeMillis() + TimeUnit.DAYS.toMillis(config.revocationStatusTtl.toLong()),
            status,
            config.revocationCheckNonceEnforced == RevocationCheckConfig.ENFORCE_NONCE_ENABLED,
            status != STATUS_UNKNOWN,
            CertificateUsagePolicy.CertificateUsagePolicyBuilder().addFlag(flags).build { errors ->
                errors and ERROR_REVOKED == 0 &&
                    (strictness != RevocationCheckConfig.REVOCATION_STRICTNESS_STRICT || errors == 0)
            }
        )
        cache.putResponse(ROLE_SERVER, alias, result)
        return result
    }

    /** Validates the chain up to its last certificate with OCSP revocation checking on. */
    private fun validate(certificates: Array<X509Certificate>) {
        if (certificates.size < 2) return
        val validator = CertPathValidator.getInstance("PKIX")
        val revocationChecker = validator.revocationChecker as PKIXRevocationChecker
        val options = mutableSetOf(PKIXRevocationChecker.Option.NO_FALLBACK)
        if (config.revocationCheckType == RevocationCheckConfig.REVOCATION_CHECK_TYPE_LEAF_CERT_ONLY) {
            options.add(PKIXRevocationChecker.Option.ONLY_END_ENTITY)
        }
        if (config.revocationStrictness == RevocationCheckConfig.REVOCATION_STRICTNESS_IGNORE) {
            options.add(PKIXRevocationChecker.Option.SOFT_FAIL)
        }
        revocationChecker.options = options
        if (config.revocationCheckUrl.isNotEmpty()) {
            revocationChecker.ocspResponder = URI(config.revocationCheckUrl)
        }
        val path = CertificateFactory.getInstance("X.509")
            .generateCertPath(certificates.copyOfRange(0, certificates.size - 1).toList())
        val params = PKIXParameters(setOf(TrustAnchor(certificates.last(), null)))
        params.addCertPathChecker(revocationChecker)
        validator.validate(path, params)
    }

    private fun sha1Alias(certificate: X509Certificate): String =
        MessageDigest.getInstance("SHA-1").digest(certificate.encoded).joinToString("") { "%02x".format(it) }

    companion object {
        private const val TAG = "RevocationChecker"
        private const val ROLE_SERVER = 0
        private const val STATUS_GOOD = 0
        private const val STATUS_REVOKED = 1
        private const val STATUS_UNKNOWN = 2
        private const val ERROR_REVOKED = 1
        private const val ERROR_CHECK_FAILED = 2
    }
}
