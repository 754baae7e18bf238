package app.di2

import compliance.AppLifecycleSource
import compliance.LifecycleSource

object LifecycleSourceLambda {
    fun create(scope: js.a_2, params: gs.a_2): LifecycleSource {
        return AppLifecycleSource(scope.e(app.util.ActivityTracker::class, null, null) as app.util.ActivityTracker)
    }
}
