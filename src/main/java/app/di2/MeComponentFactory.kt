package app.di2

import me.MeComponent

object MeComponentFactory : Function2<js.a_2, gs.a_2, MeComponent> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): MeComponent {
        // No arguments are read; every call yields a new MeComponent.
        return MeComponent()
    }
}
