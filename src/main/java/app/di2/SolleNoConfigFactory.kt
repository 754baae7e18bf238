package app.di2

import android.content.Context
import com.lanrilor.solleno.SolleNoConfig
import com.lanrilor.solleno.SolleNoState

// Factory for SolleNoConfig
object SolleNoConfigFactory {

    fun create(scope: js.a_2, params: gs.a_2): SolleNoConfig {
        val context = scope.e(Context::class, null, null) as Context
        val state = scope.e(SolleNoState::class, null, null) as SolleNoState
        return SolleNoConfig(context, state)
    }
}
