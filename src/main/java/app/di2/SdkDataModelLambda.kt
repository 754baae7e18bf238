package app.di2

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.i_2

object SdkDataModelLambda {
    fun create(scope: js.a_2, params: gs.a_2): SDKDataModel {
        return i_2(rr.a_2.a(scope))
    }
}
