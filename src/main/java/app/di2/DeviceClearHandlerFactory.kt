package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import app.scope.ContextScopeUtil
import app.unenroll.WipeAppHandler
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.shareddevice.ClearReasonCode

object DeviceClearHandlerFactory {
    fun create(scope: DiScope, params: DiParams): WipeAppHandler {
        val callback = params.get(0, AwSdkContextImpl.KeyStoreCallback::class) as AwSdkContextImpl.KeyStoreCallback
        val reasonCode = params.get(1, ClearReasonCode::class) as ClearReasonCode
        val flag = params.get(2, Boolean::class) as Boolean
        return WipeAppHandler(ContextScopeUtil.contextOf(scope), scope.get(SDKDataModel::class, null, null) as SDKDataModel, callback, reasonCode, flag)
    }
}
