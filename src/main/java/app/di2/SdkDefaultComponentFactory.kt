/*
 * Returns a new GuardedState on each call, using neither scope nor parameters.
 */
package app.di2

import com.lanrilor.sdk.GuardedState

// Factory for GuardedState
object SdkDefaultComponentFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): GuardedState {
        return GuardedState()
    }
}
