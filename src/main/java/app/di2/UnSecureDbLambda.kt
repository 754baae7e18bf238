package app.di2

import com.lanrilor.storage.databases.UnSecureDB

object UnSecureDbLambda {
    fun create(scope: js.a_2, params: gs.a_2): UnSecureDB {
        return UnSecureDB.c(rr.a_2.a(scope))
    }
}
