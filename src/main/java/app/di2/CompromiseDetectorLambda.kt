/*
 * Koin factory that creates a fresh CompromiseDetector with no arguments and no scope lookups.
 */
package app.di2

import com.lanrilor.core.security.CompromiseDetector

object CompromiseDetectorLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): CompromiseDetector {
        return CompromiseDetector()
    }
}
