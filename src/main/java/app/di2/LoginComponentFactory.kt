/*
 * Koin definition producing a new DlpWatermarkController per call, with no dependencies taken from
 * the scope or the caller's parameters.
 */
package app.di2

import com.lanrilor.login.DlpWatermarkController

object LoginComponentFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, DlpWatermarkController> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): DlpWatermarkController {
        return DlpWatermarkController()
    }
}
