/*
 * Creates a WipeAppHandler by joining three caller-supplied parameters with the Android context
 * and the SDKDataModel resolved from the container scope.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import org.koin.android.ext.koin.androidContext
import app.unenroll.WipeAppHandler
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.shareddevice.ClearReasonCode

internal object DeviceClearHandlerFactory {
    fun create(scope: DiScope, params: DiParams): WipeAppHandler {
        // Parameters are read by position and cast, so callers must pass the KeyStoreCallback, the
        // ClearReasonCode and the Boolean in exactly this order, or a cast fails.
        val callback = params.elementAt<Any>(0, AwSdkContextImpl.KeyStoreCallback::class) as AwSdkContextImpl.KeyStoreCallback
        val reasonCode = params.elementAt<Any>(1, ClearReasonCode::class) as ClearReasonCode
        val flag = params.elementAt<Any>(2, Boolean::class) as Boolean
        // SDKDataModel must already be registered in the container, or the lookup fails before the
        // handler is built.
        return WipeAppHandler(scope.androidContext(), scope.get<Any>(SDKDataModel::class, null, null) as SDKDataModel, callback, reasonCode, flag)
    }
}
