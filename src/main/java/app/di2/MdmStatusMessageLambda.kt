package app.di2

import com.lanrilor.net.MDMStatusV1Message

object MdmStatusMessageLambda {
    fun create(scope: js.a_2, params: gs.a_2): MDMStatusV1Message {
        return MDMStatusV1Message(
            params.a(0, String::class) as String,
            params.a(1, String::class) as String,
            params.a(2, String::class) as String
        )
    }
}
