/*
 * Creates an ActivityLifecycleDelegate around the UIChangeCallback passed as the first Koin
 * parameter; nothing comes from the scope, so each delegate is bound to its caller's callback.
 */
package app.di2

import com.ws1.wha.ActivityLifecycleDelegate

// Factory for ActivityLifecycleDelegate
object ActivityLifecycleDelegateFactory {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ActivityLifecycleDelegate {
        val uiCallback = params.elementAt<Any>(0, ActivityLifecycleDelegate.UIChangeCallback::class) as ActivityLifecycleDelegate.UIChangeCallback
        return ActivityLifecycleDelegate(uiCallback)
    }
}
