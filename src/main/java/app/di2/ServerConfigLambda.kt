package app.di2

import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.ws1.wha.authorize.DefaultServerConfigurationProvider
import com.ws1.wha.authorize.IServerConfigurationProvider

object ServerConfigLambda {
    fun create(scope: js.a_2, params: gs.a_2): IServerConfigurationProvider {
        return DefaultServerConfigurationProvider(
            scope.e(SDKContext::class, null, null) as SDKContext,
            scope.e(SDKDataModel::class, null, null) as SDKDataModel
        )
    }
}
