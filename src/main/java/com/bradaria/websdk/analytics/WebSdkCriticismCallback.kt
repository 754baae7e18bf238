/*
 * Receives each breadcrumb string passed through WebSdkCriticismHandler.
 */
package com.bradaria.websdk.analytics

interface WebSdkCriticismCallback {
    fun leaveBreadcrumb(breadCrumb: String)
}
