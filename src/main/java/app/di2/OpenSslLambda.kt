package app.di2

import com.lanrilor.crypto.openssl.c_2

object OpenSslLambda {
    fun create(scope: js.a_2, params: gs.a_2): c_2 {
        return c_2()
    }
}
