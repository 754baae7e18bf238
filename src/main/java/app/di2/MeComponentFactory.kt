/*
 * Koin definition that constructs a new MeComponent each time; both the scope and parameters go
 * unused.
 */
package app.di2

import me.MeComponent

object MeComponentFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, MeComponent> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): MeComponent {
        return MeComponent()
    }
}
