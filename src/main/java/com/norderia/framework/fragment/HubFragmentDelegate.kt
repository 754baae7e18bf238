/*
 * Refreshes the shared token when an observed lifecycle owner is created, but only if the token
 * manager reports it invalid. The config and token manager are read once from the app-wide service
 * registry during construction.
 */
package com.norderia.framework.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import dj.AppServices
import ej.AppConfig
import fj.TokenManager
import gj.Logging

internal open class HubFragmentDelegate : LifecycleObserver {
    private val tag: String = "HubFragmentDelegate"
    private val config: AppConfig
    open val tokenManager: TokenManager

    init {
        val services = AppServices.instance.services()
        config = services.appConfig()
        tokenManager = services.tokenManager()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate(source: LifecycleOwner) {
        Logging.logger.log(this.tag, "onCreate")
        // A valid token is left as is, so a creation with a valid token triggers no refresh.
        if (!tokenManager.isValid()) {
            Logging.logger.log(this.tag, "Token invalid, refresh")
            refreshToken()
        } else {
            Logging.logger.log(this.tag, "Token valid, no refresh")
        }
    }

    /**
     * onCreate goes through this open method, so a subclass override changes how the refresh is
     * done.
     */
    open fun refreshToken() {
        tokenManager.refresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy(source: LifecycleOwner) {
        //Do nothing atm
    }
}
