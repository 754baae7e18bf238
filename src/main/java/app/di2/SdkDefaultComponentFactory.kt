package app.di2

import com.lanrilor.sdk.GuardedState

// Factory for GuardedState
object SdkDefaultComponentFactory {

    fun create(scope: js.a_2, params: gs.a_2): GuardedState {
        return GuardedState()
    }
}
