/*
 * Returns a new CertificateChains instance on each call, built without arguments or scope lookups.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import app.util.CertificateChains

object TaskFactory {
    fun create(scope: DiScope, params: DiParams): CertificateChains {
        val chains = CertificateChains()
        return chains
    }
}
