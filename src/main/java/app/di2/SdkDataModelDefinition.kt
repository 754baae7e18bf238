package app.di2

import com.lanrilor.sdk.context.SDKIdentity
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel

object SdkDataModelDefinition : Function2<js.a_2, gs.a_2, SDKIdentity> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): SDKIdentity {
        // Resolved as SDKDataModel, then cast; throws unless the result implements SDKIdentity.
        return KoinSetup.resolve(SDKDataModel::class.java) as SDKIdentity
    }
}
