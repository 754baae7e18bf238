package app.di2

import com.lanrilor.sdkprofile.ProfileRemoteSource
import com.lanrilor.sdkprofile.internals.ProfileInternalsSource

// Factory for ProfileRemoteSource: the profiles stored on the device
object ProfileRepositoryFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ProfileRemoteSource {
        return scope.get<Any>(ProfileInternalsSource::class, null, null) as ProfileInternalsSource
    }
}
