/*
 * Koin factory that serves LifecycleSource as an AppLifecycleSource, fed with the ActivityTracker
 * resolved from the same scope.
 */
package app.di2

import compliance.AppLifecycleSource
import compliance.LifecycleSource

object LifecycleSourceLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): LifecycleSource {
        return AppLifecycleSource(scope.get<Any>(app.util.ActivityTracker::class, null, null) as app.util.ActivityTracker)
    }
}
