/*
 * Koin definition building a PivdCertFetcher from two ordered caller parameters: an SDKContext at
 * index 0 and a user String at index 1.
 */
package app.di2

import tf.PivdCertFetcher
import com.lanrilor.sdk.context.SDKContext

object SdkContextDefinition : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, PivdCertFetcher> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): PivdCertFetcher {
        val sdkContext = p2.elementAt<Any>(0, SDKContext::class) as SDKContext;
        val user = p2.elementAt<Any>(1, String::class) as String
        return PivdCertFetcher(sdkContext, user)
    }
}
