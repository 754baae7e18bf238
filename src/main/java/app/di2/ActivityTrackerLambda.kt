/*
 * Koin factory that hands out the shared ActivityTracker.instance instead of building a new
 * tracker.
 */
package app.di2

import app.util.ActivityTracker

object ActivityTrackerLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): app.util.ActivityTracker {
        return ActivityTracker.instance
    }
}
