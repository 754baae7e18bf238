package app.di2

import android.content.Context
import app.login.check.AcceptEulaTask
import com.lanrilor.login.net.AcceptEulaMessage

// Factory for AcceptEulaMessage
object AcceptEulaMessageFactory {

    fun create(scope: js.a_2, params: gs.a_2): AcceptEulaTask {
        val appContext = params.a(0, Context::class) as Context
        val message = params.a(1, AcceptEulaMessage::class) as AcceptEulaMessage
        return AcceptEulaTask(appContext, message)
    }
}
