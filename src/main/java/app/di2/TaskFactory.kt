package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import app.util.CertificateChains

object TaskFactory {
    fun create(scope: DiScope, params: DiParams): CertificateChains {
        val chains = CertificateChains()
        return chains
    }
}
