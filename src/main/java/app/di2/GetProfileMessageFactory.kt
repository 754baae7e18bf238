/*
 * Assembles a GetProfileMessage from an HMAC header builder, a profile type and a component passed
 * as Koin parameters, plus the server URL from SDKDataModel. The remaining String argument comes
 * from a reflective call: a class and a zero-argument method are looked up by names built at
 * runtime, and the method is invoked on the SDK's Context. SDKContext and SDKDataModel must both
 * be resolvable from the scope.
 */
package app.di2

import android.content.Context
import com.lanrilor.net.HMACHeader
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdkprofile.Profile
import com.lanrilor.sdkprofile.internals.GetProfileMessage
import app.loader.DualKeyDecoder
import app.loader.KeySalt
import app.loader.KeySeed
import app.loader.SingleKeyDecoder
import java.lang.reflect.InvocationTargetException

// Factory for GetProfileMessage
object GetProfileMessageFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): GetProfileMessage {
        val hmacBuilder = params.elementAt<Any>(0, HMACHeader.Builder::class) as HMACHeader.Builder
        val useCase = params.elementAt<Any>(1, Profile.Type::class) as Profile.Type
        val component = params.elementAt<Any>(2, Profile.Component::class) as Profile.Component
        val sdkContext = scope.get<Any>(SDKContext::class, null, null) as SDKContext
        val urlHelper: String = (scope.get<Any>(SDKDataModel::class, null, null) as SDKDataModel).serverUrl
        val context: Context = sdkContext.context
        // Class and method names are stored encoded and resolved at runtime
        val targetClass = Class.forName(
            DualKeyDecoder.decode(
                "",
                (KeySeed.value() xor 0xffff9ea3.toInt()).toShort(),
                (KeySeed.value() xor 0xfffff069.toInt()).toShort()
            )
        )
        // getMethod with no parameter types matches only a public method taking no arguments; if
        // none exists, NoSuchMethodException propagates to the caller.
        val targetMethod = targetClass.getMethod(
            SingleKeyDecoder.decode("", (KeySalt.value() xor 0xffff999f.toInt()).toShort())
        )
        targetMethod.isAccessible = true

        //now invoke the method
        val result: Any? = try {
            targetMethod.invoke(context)
        } catch (e: InvocationTargetException) {
           // Rethrows the exception raised inside the invoked method instead of the reflective
           // wrapper, so callers see the original failure.
           throw e.cause?:e.targetException
        }
        // The cast fails if the method returns a non-String value, and also on null, because the
        // target type is non-nullable.
        return GetProfileMessage(urlHelper, hmacBuilder, result as String, useCase, component)
    }
}
