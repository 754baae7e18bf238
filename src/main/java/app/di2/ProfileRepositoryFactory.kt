package app.di2

import android.content.Context
import app.security.StorageManager2
import com.lanrilor.sdkprofile.ProfileRemoteSource
import com.lanrilor.sdkprofile.internals.ProfileRepository

// Factory for ProfileRemoteSource
object ProfileRepositoryFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ProfileRemoteSource {
        val lazyStorage = {
            val context = scope.get<Any>(Context::class, null, null) as Context
            StorageManager2.getInstance().get(context, 1)
        }

        return ProfileRepository(lazyStorage)
    }
}
