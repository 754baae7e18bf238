/*
 * Koin definition returning a new AppMetaDataHelper per call, built without dependencies from the
 * scope or caller parameters.
 */
package app.di2

import com.lanrilor.sdk.AppMetaDataHelper

object SdkComponentFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AppMetaDataHelper> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): AppMetaDataHelper {
        return AppMetaDataHelper()
    }
}
