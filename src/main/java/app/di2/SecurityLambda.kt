/*
 * Koin factory that creates a new CompromiseChecker with no arguments on every call.
 */
package app.di2

import com.lanrilor.core.security.CompromiseChecker

object SecurityLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): CompromiseChecker {
        return CompromiseChecker()
    }
}
