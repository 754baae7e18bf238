/*
 * Koin factory that serves the SDKDataModel type with an SDKDataModelImpl built from the Android
 * context registered with Koin.
 */
package app.di2

import org.koin.android.ext.koin.androidContext

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl

object SdkDataModelLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): SDKDataModel {
        return SDKDataModelImpl(scope.androidContext())
    }
}
