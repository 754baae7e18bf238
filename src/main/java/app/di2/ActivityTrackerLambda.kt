package app.di2

import app.util.ActivityTracker

object ActivityTrackerLambda {
    fun create(scope: js.a_2, params: gs.a_2): app.util.ActivityTracker {
        return ActivityTracker
    }
}
