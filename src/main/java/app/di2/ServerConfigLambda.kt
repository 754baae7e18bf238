/*
 * Koin factory that serves IServerConfigurationProvider with a DefaultServerConfigurationProvider
 * built from two scope dependencies, SDKContext and SDKDataModel.
 */
package app.di2

import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.ws1.wha.authorize.DefaultServerConfigurationProvider
import com.ws1.wha.authorize.IServerConfigurationProvider

object ServerConfigLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): IServerConfigurationProvider {
        // Both types must be resolvable in this scope before the provider is requested, and
        // SDKDataModel is the type SdkDataModelLambda produces.
        return DefaultServerConfigurationProvider(
            scope.get<Any>(SDKContext::class, null, null) as SDKContext,
            scope.get<Any>(SDKDataModel::class, null, null) as SDKDataModel
        )
    }
}
