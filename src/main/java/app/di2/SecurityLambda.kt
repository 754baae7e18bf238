package app.di2

import com.lanrilor.core.security.b_2

object SecurityLambda {
    fun create(scope: js.a_2, params: gs.a_2): b_2 {
        return b_2()
    }
}
