package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.lanrilor.sdk.api.MTDConfigFetchMessage

object MtdConfigFetchMessageFactory {
    fun create(scope: DiScope, params: DiParams): MTDConfigFetchMessage {
        val value = params.get(0, String::class) as String
        return MTDConfigFetchMessage(value)
    }
}
