package app.di2

import com.ws1.wha.ActivityLifecycleDelegate

// Factory for ActivityLifecycleDelegate
object ActivityLifecycleDelegateFactory {
    fun create(scope: js.a_2, params: gs.a_2): ActivityLifecycleDelegate {
        val uiCallback = params.a(0, ActivityLifecycleDelegate.UIChangeCallback::class) as ActivityLifecycleDelegate.UIChangeCallback
        return ActivityLifecycleDelegate(uiCallback)
    }
}
