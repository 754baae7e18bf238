/*
 * Gives access to an IACredentialsManager that Koin resolves on the first getIaCredentialsManager
 * call and then reuses.
 */
package com.lanrilor.gateway.clients.utils

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object IACredentialsManagerFactory : KoinComponent {

    private val iaCredentialsLazy: Lazy<IACredentialsManager> = inject()

    fun getIaCredentialsManager() = iaCredentialsLazy.value
}
