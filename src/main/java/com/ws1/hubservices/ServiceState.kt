/*
 * Possible states of a service: ready, failed or idle.
 */
package com.ws1.hubservices

sealed class ServiceState {
    object Ready : ServiceState()
    object Failed : ServiceState()
    object Idle : ServiceState()
}
