package app.di2

import com.lanrilor.login.DlpWatermarkController

object LoginComponentFactory : Function2<js.a_2, gs.a_2, DlpWatermarkController> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): DlpWatermarkController {
        // A new controller on every call; p1 and p2 are unused.
        return DlpWatermarkController()
    }
}
