/*
 * Koin factory that creates a new VIDMRequestBuildHelper without reading the scope or caller
 * parameters.
 */
package app.di2

import com.ws1.wha.authorize.VIDMRequestBuildHelper

object VidmHelperLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): VIDMRequestBuildHelper {
        return VIDMRequestBuildHelper()
    }
}
