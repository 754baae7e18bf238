/*
 * A zero-argument function that, when invoked, fetches SDKContext from koinComponent's Koin
 * container using the optional qualifier and parameters; koinComponent must be set before the
 * first invoke.
 */
package com.lanrilor.auth.jwt

import com.lanrilor.sdk.context.SDKContext
import kotlin.jvm.internal.Lambda
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class IntelligenceTokenHelperInjector protected constructor() : Lambda<Any?>(0), () -> Any? {
    var qualifier: Qualifier? = null
    var parameters: ParametersDefinition? = null
    lateinit var koinComponent: KoinComponent

    override operator fun invoke(): Any? {
        return koinComponent.getKoin().get<SDKContext>(qualifier, parameters)
    }

}
