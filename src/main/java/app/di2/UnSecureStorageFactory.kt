package app.di2

import com.lanrilor.sdkprofile.internals.ProfileInternalsSource
import com.lanrilor.storage.databases.UnSecureDB

// Factory for ProfileInternalsSource

object UnSecureStorageFactory {

    fun create(scope: js.a_2, params: gs.a_2): ProfileInternalsSource {
        val local = (scope.e(UnSecureDB::class, null, null) as UnSecureDB).sdkProfileDao
        return ProfileInternalsSource(local)
    }
}
