package com.lanrilor.sdk.context.awsdkcontext.lifecycle

/**
 * Told of the lifecycle event that made the SDK stop, as set with SDKContext.setDestroyPolicy.
 */
interface LifecycleListener {
    fun onEvent(event: DestroyPolicy.Event)
}
