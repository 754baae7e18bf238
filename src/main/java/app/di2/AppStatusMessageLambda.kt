package app.di2

import android.content.Context
import com.lanrilor.net.AppStatusMessage

object AppStatusMessageLambda {
    fun create(scope: js.a_2, params: gs.a_2): AppStatusMessage {
        return AppStatusMessage(
            scope.e(Context::class, null, null) as Context,
            params.a(0, String::class) as String,
            params.a(1, String::class) as String
        )
    }
}
