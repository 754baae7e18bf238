package app.di2

import app.login.check.LoginCheckContext
import com.lanrilor.sdk.context.SDKContext

object SdkContextDefinition : Function2<js.a_2, gs.a_2, LoginCheckContext> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): LoginCheckContext {
        // Both casts throw on null, since neither target type is nullable.
        val sdkContext = p2.a(0, SDKContext::class) as SDKContext;
        val user = p2.a(1, String::class) as String
        return LoginCheckContext(sdkContext, user)
    }
}
