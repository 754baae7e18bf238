/*
 * Passes breadcrumbs to the one registered callback; with none set, breadcrumbs are discarded.
 */
package com.bradaria.websdk.analytics

object WebSdkCriticismHandler {

    internal var callback: WebSdkCriticismCallback? = null

    fun leaveBreadcrumb(breadCrumb: String) {
        callback?.leaveBreadcrumb(breadCrumb)
    }

    fun setCallback(callback: WebSdkCriticismCallback?) {
        this.callback = callback
    }
}
