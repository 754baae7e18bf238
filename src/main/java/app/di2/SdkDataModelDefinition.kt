/*
 * Koin definition that serves the SDKIdentity type by resolving SDKDataModel through
 * KoinSetup.resolve; the cast throws ClassCastException if that object is not an SDKIdentity.
 */
package app.di2

import com.lanrilor.sdk.context.SDKIdentity
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel

object SdkDataModelDefinition : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SDKIdentity> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): SDKIdentity {
        return KoinSetup.resolve(SDKDataModel::class.java) as SDKIdentity
    }
}
