package app.di2

import android.content.Context
import com.lanrilor.solleno.SolleNoState
import com.lanrilor.solleno.service.PinFetcher

// Factory for PinFetcher
object SolleNoServiceFactory {

    fun create(scope: js.a_2, params: gs.a_2): PinFetcher {
        val context = scope.e(Context::class, null, null) as Context
        val state = scope.e(SolleNoState::class, null, null) as SolleNoState
        return PinFetcher(context, state)
    }
}
